package app.gps;

import channels.EventChannel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Listener object handed to the fused client and later passed back to unregister it.
 */
public final class CallbackHolder extends LocationCallback {
    public final EventChannel callback;

    public CallbackHolder(EventChannel callback) { this.callback = callback; }

    @Override public void onLocationResult(LocationResult result) {
        for (android.location.Location location : result.getLocations()) callback.send(new LocationFix(location));
    }

    @Override public void onLocationAvailability(LocationAvailability availability) {
        callback.send(new Availability(availability.isLocationAvailable()));
    }
}
