/*
 * Adapts LocationListener callbacks to EventChannel events: each location becomes a
 * LocationUpdate, and toggling the GPS provider sends GnssState.NO_FIX when disabled or UNKNOWN
 * when enabled.
 */
package app.gps

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import channels.EventChannel

class LocationListenerImpl(private val sink: EventChannel) : LocationListener {
    override fun onLocationChanged(location: Location) {
        sink.send(LocationUpdate(location))
    }

    override fun onProviderDisabled(provider: String) {
        // Toggles of any other provider are ignored.
        if (LocationManager.GPS_PROVIDER == provider) {
            sink.send(GnssState.NO_FIX)
        }
    }

    override fun onProviderEnabled(provider: String) {
        if (LocationManager.GPS_PROVIDER == provider) {
            sink.send(GnssState.UNKNOWN)
        }
    }
}
