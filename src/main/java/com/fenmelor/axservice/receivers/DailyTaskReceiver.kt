package com.fenmelor.axservice.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.alarms.TrackingHelpers
import app.util.AppUtils
import com.fenmelor.axservice.model.MyApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerRegistry

/**
 * Receptor de la tarea diaria programada que reactiva los servicios de seguimiento.
 *
 * 📌 Uso:
 * - Se usa `goAsync()` para mantener activo el broadcast mientras la coroutine termina su trabajo.
 */
class DailyTaskReceiver : BroadcastReceiver() {

    /**
     * Método que se invoca cuando se recibe el broadcast de alarma programada.
     * Ejecuta [TrackingHelpers.enqueueWorkers] de forma segura dentro de una coroutine.
     *
     * @param context Contexto de la aplicación.
     * @param intent  Intención recibida.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync() must be called inside onReceive. It keeps the broadcast pending after
        // onReceive returns, until finish() is called.
        val asyncResult = goAsync()
        // The work runs on the IO dispatcher, so onReceive returns at once. This scope is not tied
        // to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            // finish() is in the finally block, so it runs exactly once on both success and
            // failure. Without it, the broadcast stays pending until the system times it out.
            try {
                TrackingHelpers.enqueueWorkers(context)
                Log.i("TAG_ALARMSSCHEDULER", "Tarea diaria completada exitosamente, servicios reactivados.")
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val logger = LoggerRegistry.logger
                    logger.tag("TAG_ALARMSSCHEDULER")
                    logger.info("Tarea diaria completada exitosamente, servicios reactivados..")
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) AppUtils.reportError("TAG_ALARMSSCHEDULER","Tarea diaria completada exitosamente, servicios reactivados..",Log.INFO, null)
            } catch (e: Exception) {
                // Any Exception from enqueueWorkers or from the logging above is caught here and
                // reported, so it does not crash the process.
                Log.e("TAG_ALARMSSCHEDULER", "Error al ejecutar la tarea diaria", e)
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val logger = LoggerRegistry.logger
                    logger.tag("TAG_ALARMSSCHEDULER")
                    logger.error("Error al ejecutar la tarea diaria", e)
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) AppUtils.reportError("TAG_ALARMSSCHEDULER","Error al ejecutar la tarea diaria",Log.ERROR, e)
            } finally {
                // Finaliza la operación asíncrona.
                asyncResult.finish()
            }
        }
    }
}
