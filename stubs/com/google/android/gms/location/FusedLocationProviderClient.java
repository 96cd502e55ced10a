// Stand-in for Play services' FusedLocationProviderClient (served only as an AAR); only the members this
// app calls. Fixes come from the platform LocationManager's fused provider (so Robolectric's
// ShadowLocationManager can feed them) and stop when the callback is removed.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.concurrent.Executor;

public class FusedLocationProviderClient extends GoogleApi {
    public FusedLocationProviderClient(Context context, Activity activity, Object api, Api.ApiOptions options, GoogleApi.Settings settings) {
        super(context, activity, api, options, settings);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Delivers fixes and availability to callback on looper until it is unregistered. */
    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager lm = locationManager();
        Handler handler = new Handler(looper);
        Executor executor = r -> { if (Looper.myLooper() == looper) r.run(); else handler.post(r); };
        LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
            @Override public void onProviderEnabled(String provider) { callback.onLocationAvailability(new LocationAvailability(true)); }
            @Override public void onProviderDisabled(String provider) { callback.onLocationAvailability(new LocationAvailability(false)); }
        };
        lm.requestLocationUpdates(LocationManager.FUSED_PROVIDER, request.intervalMillis, 0f, executor, listener);
        doRegisterEventListener(new ListenerKey(callback, callback.getClass().getSimpleName()), () -> lm.removeUpdates(listener));
        return Task.forResult(null);
    }

    /** Settings check: satisfied while system location is on, else resolvable (code 6, RESOLUTION_REQUIRED). */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationRequest request) {
        LocationManager lm = locationManager();
        if (!lm.isLocationEnabled()) return Task.forException(new ResolvableApiException(6, "RESOLUTION_REQUIRED"));
        return Task.forResult(new LocationSettingsResponse(
            lm.isProviderEnabled(LocationManager.GPS_PROVIDER), lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
    }
}
