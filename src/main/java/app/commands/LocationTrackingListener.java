/*
 * Handles location fixes. A fix with non-zero latitude and longitude is stored as a Track and sent
 * through MyApp.sendTracksSimple when DeviceInfo.getTrackingSetting returns a non-empty value. If
 * either location permission is granted, the listener then registers and removes itself for
 * network-provider updates.
 */
package app.commands;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.model.Track;

import app.device.DeviceInfo;

public final class LocationTrackingListener implements LocationListener {
    public final Context context;
    public final LocationManager locationManager;

    public LocationTrackingListener(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        String trackingSetting;
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // A fix with either coordinate exactly 0, such as one on the equator, is dropped
            // entirely.
            if(!(latitude==0 || longitude==0)){
                String message = "http://maps.google.com/maps?q=" + latitude + "," + longitude +
                        "&c=" + DeviceInfo.getVendorCode(context);
                trackingSetting = DeviceInfo.getTrackingSetting(context);
                message.replace(",", ";");
                // An empty tracking setting skips storing and sending, but the code still reaches
                // the update calls below.
                if (trackingSetting.length() > 0) {
                    Track track = new Track(
                            String.valueOf(latitude),
                            String.valueOf(longitude));

                    // The track is persisted first, so sendTracksSimple can pick it up with the
                    // other stored tracks.
                    track.guardar();
                    MyApp.sendTracksSimple(context, true, true);
                }

                try {
                    // Returns only when both fine and coarse permission are missing; either one is
                    // enough to continue.
                    if(androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
                    locationManager.removeUpdates(this);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Provider and status callbacks do nothing; only location changes are handled.
     */
    @Override
    public final void onProviderDisabled(String s) {
    }

    @Override
    public final void onProviderEnabled(String s) {
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
