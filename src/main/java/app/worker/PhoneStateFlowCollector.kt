/*
 * Reacts to flow values for a PhoneStateWorker, and kind fixes how each value is read: 0 as the
 * GPS on/off state, 1 as airplane mode, and any other kind as a NetworkStatus. Each change goes to
 * Logcat and, when the matching preference flag is set, to the app logger and to
 * AppUtils.reportError. GPS off or airplane mode on starts the worker's alarm sound and the
 * opposite state stops it, while a lost network also records an Evento when a license key is
 * stored.
 */
package app.worker

import android.util.Log
import app.device.DeviceInfo
import logging.LoggerRegistry
import app.util.AppUtils
import com.fenmelor.axservice.model.Evento
import com.fenmelor.axservice.model.MyApp
import com.fenmelor.axservice.util.NetworkStatus
import com.fenmelor.axservice.workers.PhoneStateWorker
import kotlinx.coroutines.flow.FlowCollector

/** Collects GPS, airplane mode and network status changes for [PhoneStateWorker]. */
class PhoneStateFlowCollector (private val worker: PhoneStateWorker, private val kind: Int) :
    FlowCollector<Any?> {

    /**
     * A null or wrongly typed value makes the cast for the chosen kind throw out of emit, which
     * ends collection of the flow.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST") val gpsEnabled = value as Boolean
                Log.w("TAG_WORKERS", "GPS sistema: ${if (gpsEnabled) "ACTIVADO" else "DESACTIVADO"}")
                // Holds the same text as the Logcat line, built separately for the two
                // preference-gated outputs.
                val gpsMessage = "GPS sistema: ${if (!gpsEnabled) "DESACTIVADO" else "ACTIVADO"}"
                // The two flags are read independently on every emission, so a message can reach
                // neither, either or both of the extra outputs.
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val logger = LoggerRegistry.appLogger
                    logger.tag("TAG_WORKERS")
                    logger.info(gpsMessage)
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                    AppUtils.reportError("TAG_WORKERS", gpsMessage, Log.WARN, null)
                }
                // GPS and airplane mode drive the same worker alarm, so turning GPS on calls
                // stopAlarmSound even while airplane mode is still on.
                if (gpsEnabled) {
                    worker.stopAlarmSound()
                } else {
                    worker.startAlarmSound("Active GPS!")
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST") val airplaneOn = value as Boolean
                Log.w("TAG_WORKERS", "Modo Avión: ${if (airplaneOn) "ACTIVADO" else "DESACTIVADO"}")
                val airplaneMessage = "Modo Avión: ${if (!airplaneOn) "DESACTIVADO" else "ACTIVADO"}"
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val logger = LoggerRegistry.appLogger
                    logger.tag("TAG_WORKERS")
                    logger.info(airplaneMessage)
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                    AppUtils.reportError("TAG_WORKERS", airplaneMessage, Log.WARN, null)
                }
                // Inverse of the GPS case: here the alarm starts when the mode turns on.
                if (airplaneOn) {
                    worker.startAlarmSound("Desactive Modo Avión!")
                } else {
                    worker.stopAlarmSound()
                }
            }
            else -> when (value as NetworkStatus) {
                // This case only logs: the app logger gets debug level and reportError gets the
                // literal 4, which is Android's Log.INFO, not the WARN used by the other cases.
                NetworkStatus.Available -> {
                    Log.i("TAG_WORKERS", "La conexión a internet está disponible.")
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        val logger = LoggerRegistry.appLogger
                        logger.tag("TAG_WORKERS")
                        logger.debug("La conexión a internet está disponible.")
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError(
                            "TAG_WORKERS",
                            "La conexión a internet está disponible.",
                            4,
                            null
                        )
                    }
                }
                NetworkStatus.Unavailable -> {
                    val message = "Se ha perdido la conexión a internet."
                    Log.w("TAG_WORKERS", message)
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        val logger = LoggerRegistry.appLogger
                        logger.tag("TAG_WORKERS")
                        logger.info(message)
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                    }
                    // The !! throws NullPointerException when getLicenseKey returns null, and an
                    // empty key skips the event, so only a device with a stored key records it.
                    val licenseKey = DeviceInfo.getLicenseKey(worker.applicationContext)!!
                    if (licenseKey.isNotEmpty()) {
                        val codigo = worker.applicationContext
                        val especial = Evento(
                            DeviceInfo.getCompanyName(codigo),
                            DeviceInfo.getDeviceId(codigo),
                            "10",
                            "No hay conexión de Internet."
                        )
                        // Nothing deduplicates here, so each Unavailable emission builds a fresh
                        // Evento and calls guardar on it.
                        especial.guardar()
                    }
                }
            }
        }
    }

}
