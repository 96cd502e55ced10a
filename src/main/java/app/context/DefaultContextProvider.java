/*
 * Returns a DatadogContext built only from fixed values: the US1 site, empty strings for every
 * text field, zeroed time values, a process flagged true, other-type network and device, a user
 * with no details, and tracking consent NOT_GRANTED. Nothing is read from the device or from
 * shared state, so each call gives an equal but newly allocated context.
 */
package app.context;

import com.datadog.android.DatadogSite;
import com.datadog.android.api.context.DatadogContext;
import com.datadog.android.api.context.DeviceInfo;
import com.datadog.android.api.context.DeviceType;
import com.datadog.android.api.context.LocaleInfo;
import com.datadog.android.api.context.NetworkInfo;
import com.datadog.android.api.context.ProcessInfo;
import com.datadog.android.api.context.TimeInfo;
import com.datadog.android.api.context.UserInfo;
import com.datadog.android.privacy.TrackingConsent;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

public final class DefaultContextProvider implements ContextProvider {
    @Override
    public final DatadogContext getContext() {

        // Only the connectivity kind is set; the other six network details are null.
        NetworkInfo networkInfo = new NetworkInfo(NetworkInfo.Connectivity.NETWORK_OTHER, null, null, null, null, null, null);
        return new DatadogContext(
                DatadogSite.US1,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                new TimeInfo(0L, 0L, 0L, 0L),
                new ProcessInfo(true),
                networkInfo,
                new DeviceInfo(
                        "",
                        "",
                        "",
                        DeviceType.OTHER,
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        new LocaleInfo("", "", EmptyList.INSTANCE)),
                new UserInfo(null, null, null, null, MapsKt.emptyMap()),
                TrackingConsent.NOT_GRANTED,
                null,
                MapsKt.emptyMap()
        );
    }
}
