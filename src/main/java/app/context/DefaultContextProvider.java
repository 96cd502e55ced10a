package app.context;

import telemetry.DeviceAttributes;
import telemetry.DeviceDetails;
import telemetry.NetworkState;
import telemetry.ProcessInfo;
import telemetry.SdkContext;
import telemetry.TimeInfo;
import telemetry.UserDetails;

import com.datadog.android.DatadogSite;
import com.datadog.android.api.context.DeviceType;
import com.datadog.android.api.context.NetworkInfo;
import com.datadog.android.privacy.TrackingConsent;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

/**
 * Builds a new context on every call from fixed values: empty strings, zero times, no user data
 * and tracking consent NOT_GRANTED.
 */
public final class DefaultContextProvider implements ContextProvider {
    @Override
    public final SdkContext getContext() {

        // Connectivity is NETWORK_OTHER and every other network field is null.
        NetworkState networkState = new NetworkState(NetworkInfo.Connectivity.NETWORK_OTHER, null, null, null, null, null, null);
        return new SdkContext(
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
                networkState,
                new DeviceDetails(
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
                        new DeviceAttributes("", "", EmptyList.INSTANCE)),
                new UserDetails(null, null, null, null, MapsKt.emptyMap()),
                TrackingConsent.NOT_GRANTED,
                null,
                MapsKt.emptyMap()
        );
    }
}
