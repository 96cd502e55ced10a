package com.fenmelor.axservice.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.commands.TrackingUtils
import app.worker.HttpConfig
import com.fenmelor.axservice.model.MyApp
import config.getConfigString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import notification.createNotification

/**
 * Envía las coordenadas guardadas cada "frec_envio" milisegundos mientras el horario lo permita.
 * Fuera de horario termina; la tarea diaria lo vuelve a encolar.
 */
class HttpWorker(private val appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        // Expedited and long-lived: it runs as a foreground service, as the other workers do.
        setForeground(getForegroundInfo())
        while (true) {
            val config = loadConfig()
            if (!TrackingUtils.isTrackingAllowedNow(
                    appContext, config.horaIni, config.horaFin, config.horaIniVesp, config.horaFinVesp,
                    config.checkLunes, config.checkMartes, config.checkMiercoles, config.checkJueves,
                    config.checkViernes, config.checkSabado, config.checkDomingo, config.horaIniSab, config.horaFinSab
                )
            ) {
                Log.w("TAG_WORKERS", "HttpWorker -> Fuera de horario.")
                return Result.success()
            }
            // Waits for the send to end, so sends never overlap.
            withContext(Dispatchers.IO) {
                MyApp.sendTracks(appContext, true, false, null, null, null, 0)?.get()
            }
            delay(config.frecEnvioMs)
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo =
        createNotification(applicationContext, "Enviando coordenadas..", 1, 1014, "AxService HttpWorker")

    private fun loadConfig(): HttpConfig {
        fun conf(key: String, default: String) = getConfigString(appContext, key, default)
        return HttpConfig(
            frecEnvioMs = conf("frec_envio", "120000.0").toDoubleOrNull()?.toLong() ?: 120000L,
            horaIni = conf("hora_ini", MyApp.getInstance().getStartTime()),
            horaFin = conf("hora_fin", "17.00"),
            horaIniVesp = conf("hora_ini_vesp", "00.00"),
            horaFinVesp = conf("hora_fin_vesp", "00.00"),
            horaIniSab = conf("hora_ini_sabado", MyApp.getInstance().getStartTime()),
            horaFinSab = conf("hora_fin_sabado", "15.00"),
            checkLunes = conf("checklunes", "1"),
            checkMartes = conf("checkmartes", "1"),
            checkMiercoles = conf("checkmiercoles", "1"),
            checkJueves = conf("checkjueves", "1"),
            checkViernes = conf("checkviernes", "1"),
            checkSabado = conf("checksabado", "1"),
            checkDomingo = conf("checkdomingo", "1")
        )
    }
}
