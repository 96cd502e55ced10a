/*
 * On a location-providers-changed broadcast, reads the current GPS provider state and emits it to
 * the FusedLocationManager's providerEnabled, so the manager learns when GPS itself is switched on
 * or off.
 */
package app.gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.util.Log
import com.fenmelor.axservice.workers.utils.FusedLocationManager

class ProvidersChangedReceiver(private val manager: FusedLocationManager): BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            Log.w(
                "TAG_LOCATIONMANAGER",
                "Broadcast: El estado de los proveedores de ubicación ha cambiado."
            )

            val locationManager =
                manager.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The value is queried live from LocationManager rather than read from the intent, so
            // only GPS is reported even when another provider triggered the broadcast.
            val isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

            manager.providerEnabled.emit(isGpsProviderEnabled)
        }
    }

}
