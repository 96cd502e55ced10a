/*
 * Checks that DefaultContextProvider returns a new but equal DatadogContext on each call, with
 * tracking consent not granted, connectivity reported as another network, and no user id.
 */
package app.context;

import static org.junit.Assert.*;
import com.datadog.android.api.context.DatadogContext;
import com.datadog.android.api.context.NetworkInfo;
import com.datadog.android.privacy.TrackingConsent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultContextProviderTest {
    @Test
    public void everyCallBuildsAFreshContextWithoutConsentOrUserData() {
        DefaultContextProvider provider = new DefaultContextProvider();
        DatadogContext context = provider.getContext(), next = provider.getContext();
        // Distinct instances that compare equal show the context is rebuilt from the same values
        // on every call rather than cached.
        assertNotSame(context, next);
        assertEquals(context, next);
        assertEquals(TrackingConsent.NOT_GRANTED, context.getTrackingConsent());
        assertEquals(NetworkInfo.Connectivity.NETWORK_OTHER, context.getNetworkInfo().getConnectivity());
        assertNull(context.getUserInfo().getId());
    }
}
