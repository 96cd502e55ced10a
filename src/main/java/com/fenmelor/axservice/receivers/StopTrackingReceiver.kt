package com.fenmelor.axservice.receivers

import app.util.AppUtils
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenmelor.axservice.model.MyApp
import logging.LoggerRegistry
import androidx.work.WorkManager

/**
 * Receptor de alarma que detiene los servicios de seguimiento.
 *
 * Se activa por medio de una alarma programada y cancela los trabajos
 * registrados como `work_location` y `work_phone`.
 */
class StopTrackingReceiver : BroadcastReceiver() {

    /**
     * Método principal que responde a la recepción de la alarma de parada.
     *
     * Cancela los trabajos `work_location` y `work_phone` para detener el tracking.
     *
     * @param context Contexto en el que se ejecuta la alarma.
     * @param intent Intención recibida.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Muestra un log en el Logcat y luego detiene los trabajos.
        Log.i("TAG_ALARMSSCHEDULER", "Alarma de 'Dormir' recibida, parando los servicios. (StopTrackingReceiver)")
        // Logging runs before the stop calls, so the alarm is recorded even if those calls throw.
        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
            val logger = LoggerRegistry.logger
            logger.tag("TAG_ALARMSSCHEDULER")
            logger.info("Alarma de 'Dormir' recibida, parando los servicios. (StopTrackingReceiver)")
        }
        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) AppUtils.reportError("TAG_ALARMSSCHEDULER","Alarma de 'Dormir' recibida, parando los servicios. (StopTrackingReceiver)",Log.INFO, null)
        // --- INSTRUCCIÓN DE PARADA ---
        val workManager = WorkManager.getInstance(context)
        // Both tags go through the same WorkManager.getInstance(context) instance, with work_location handled before
        // work_phone.
        workManager.cancelAllWorkByTag("work_location")
        workManager.cancelAllWorkByTag("work_phone")
        // This line runs only if both calls return without throwing. It goes to Logcat alone, not
        // to the flag-gated sinks.
        Log.i("StopTrackingReceiver", "Se ha enviado la orden de cancelar todos los trabajos.")
    }
}
