package app.gps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.PowerManager
import com.fenmelor.axservice.model.MyApp
import channels.EventChannel

/**
 * `BroadcastReceiver` que escucha cambios en el estado de la ubicación del sistema y en el modo de ahorro de energía.
 *
 * Este receptor emite eventos a través del `EventChannel` proporcionado cada vez que el usuario/sistema
 * activa o desactiva la ubicación, o cambia el modo de ahorro de energía.
 *
 * @param sink El `EventChannel` al cual se enviarán los eventos sobre el estado de la ubicación y el modo de ahorro de energía.
 * @see LocationManager.isLocationEnabled()
 */
class ProviderStateReceiver(
    val locationManager: LocationManager,
    val sink: EventChannel,
    val app: MyApp
) : BroadcastReceiver() {

    /**
     * Both parameters are nullable; a null intent matches no branch and is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Detectar cambios en el estado de la ubicación y del ahorro de energía

        when (intent?.action) {
            LocationManager.PROVIDERS_CHANGED_ACTION -> {
                // Only the master location switch is checked here, so an enabled switch yields
                // INACTIVE rather than an active state.
                val enabled = if (!locationManager.isLocationEnabled) {
                    ProviderState.DISABLED
                } else {
                    ProviderState.INACTIVE
                }
                sink.send(enabled)
            }

            PowerManager.ACTION_POWER_SAVE_MODE_CHANGED -> {
                // The broadcast carries no extras, so the current power-save state is read from
                // PowerManager.
                val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isSaveMode = powerManager.isPowerSaveMode
                sink.send(PowerSaveMode(isSaveMode))
            }
        }

    }

}
