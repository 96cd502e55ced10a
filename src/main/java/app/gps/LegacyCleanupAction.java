package app.gps;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Legacy teardown: location updates are removed, then the GNSS status callback, then the broadcast
 * receiver.
 */
public final class LegacyCleanupAction implements Function0<Object> {
    public final LocationManager locationManager;
    public final LocationListenerImpl listener;
    public final GnssStatusCallback gnssCallback;
    public final Context context;
    public final LocationReceiver receiver;

    public LegacyCleanupAction(
        LocationManager locationManager,
        LocationListenerImpl listener,
        GnssStatusCallback gnssCallback,
        Context context,
        LocationReceiver receiver) {
        this.locationManager = locationManager;
        this.listener = listener;
        this.gnssCallback = gnssCallback;
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        LocationReceiver receiver = this.receiver;
        LocationManager locationManager = this.locationManager;
        locationManager.removeUpdates(listener);
        locationManager.unregisterGnssStatusCallback(gnssCallback);
        // unregisterReceiver throws when the receiver is not registered. The exception is ignored
        // so a repeated cleanup still logs and returns.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {}
        Log.d("TAG_WORKERS", "LEGACY: cleanup (listener + gnss + receiver)");
        return Unit.INSTANCE;
    }
}
