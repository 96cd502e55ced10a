/*
 * Listens for the system airplane-mode broadcast and forwards the new on/off state to the shared
 * FusedLocationManager through its airplaneMode emitter, logging each change.
 */
package app.gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenmelor.axservice.workers.utils.FusedLocationManager

class AirplaneModeReceiver(private val manager: FusedLocationManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_AIRPLANE_MODE_CHANGED) {
            // The "state" extra carries the new mode; a missing extra reads as false, meaning
            // airplane mode off.
            val isAirplaneModeOn =
                intent.getBooleanExtra("state", false) // Obtiene el estado del modo avión
            Log.w(
                "TAG_LOCATIONMANAGER",
                "Broadcast: AirplaneMode=${if (isAirplaneModeOn) "ON" else "OFF"}"
            )
            manager.airplaneMode.emit(isAirplaneModeOn)
        }
    }
}
