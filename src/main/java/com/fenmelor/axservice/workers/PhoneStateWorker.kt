/*
 * Runs as a foreground WorkManager job that keeps three state collectors alive while it checks the
 * work schedule and records the start-of-shift battery level. doWork promotes itself to the
 * foreground, then starts the provider-enabled, airplane-mode and repository-status collectors
 * inside one coroutineScope next to runShiftChecks. Each collector gets this worker, and
 * startAlarmSound and stopAlarmSound are public and synchronized on it, so the alarm player and
 * loop job are shared state guarded by the worker's monitor. The finally block stops the alarm and
 * clears the shared running flag, and the worker returns success after completion, cancellation or
 * any Exception.
 */
package com.fenmelor.axservice.workers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.BatteryManager
import android.util.Log
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.fenmelor.axservice.R
import com.fenmelor.axservice.model.Evento
import com.fenmelor.axservice.model.MyApp
import config.getConfigBoolean
import config.getConfigString
import config.logToDatadog
import config.saveConfigString
import crash.CrashReporter
import device.getDeviceId
import device.getDeviceModel
import device.getDeviceSerial
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.commands.NetworkStateMonitor
import app.worker.PhoneStateFlowCollector
import app.worker.PhoneStateWorkerProvider
import com.fenmelor.axservice.workers.utils.LocationBusinessProcessor
import notification.createNotification
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class PhoneStateWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG_WORKERS = "TAG_WORKERS"

        /**
         * Process-wide flag kept in the companion; this class only resets it to false when doWork
         * ends.
         */
        @JvmField
        val running = AtomicBoolean(false)
    }

    /** Dependencias perezosas. */
    private val repository by lazy {
        // Cast to NetworkStateMonitor; if the provider returns another type, the
        // ClassCastException surfaces when statusHolder is first used in doWork.
        PhoneStateWorkerProvider(this, 0).invoke() as NetworkStateMonitor
    }

    /** Referencia lazy a [LocationBusinessProcessor]. */
    private val utils by lazy { PhoneStateWorkerProvider(this, 1).invoke() as LocationBusinessProcessor }

    /**
     * Reading utils here forces that lazy during construction, so the processor is created with
     * the worker; runShiftChecks reloads the value later.
     */
    private var settings = utils.loadConfig()

    /* ----------  recursos para la alerta sonora  ---------- */
    private var alarmPlayer: MediaPlayer? = null
    /**
     * Handle of the pulse loop; together with alarmPlayer it is read and replaced only under the
     * worker's lock or inside that loop.
     */
    private var alarmJob:    Job?         = null

    /* -------------------------------------------------------------------------
     *  ENTRY POINT – CoroutineWorker#doWork
     * ---------------------------------------------------------------------- */
    override suspend fun doWork(): Result {

        val startMsg = "PhoneStateWorker: iniciando\u2026"
        Log.i(TAG_WORKERS, startMsg)
        // The flags are read again on every log call, so a change takes effect on the next
        // message.
        if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_timber_key")) {
            Timber.tag(TAG_WORKERS).d(startMsg)
        }
        if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_datadog_key")) {
            logToDatadog(TAG_WORKERS, startMsg, Log.INFO, null)
        }

        /** ── 0 · promote to FG service */
        setForeground(getForegroundInfo())

        // setForeground sits before the try, so the cleanup in finally runs only once the
        // foreground promotion has returned.
        try {

            /** ── 1 · observe status & locations only mientras el Worker viva */
            coroutineScope {

                // coroutineScope returns only after every child and runShiftChecks finish. A
                // failing child, such as a null syncWorker, cancels its siblings and is rethrown
                // into the catch below.
                launch {
                    (context.applicationContext as MyApp)
                        .syncWorker!!.providerEnabledFlow
                        .collect(PhoneStateFlowCollector(this@PhoneStateWorker, 0))
                }


                // Only this collector is moved to Dispatchers.Default; the other two keep the
                // worker's own dispatcher.
                launch(Dispatchers.Default) {
                    (context.applicationContext as MyApp)
                        .syncWorker!!.airplaneModeFlow
                        .collect(PhoneStateFlowCollector(this@PhoneStateWorker, 1))
                }

                launch {
                    repository.statusHolder.collect(PhoneStateFlowCollector(this@PhoneStateWorker, 2))
                }

                /** ── 2 · existing business logic */
                runShiftChecks()
            }

        } catch (ce: CancellationException) {
            // La cancelación se registra y el Worker termina igualmente con éxito.
            Log.i(TAG_WORKERS, "PhoneStateWorker cancelado.")
            // The exception is not rethrown, so control falls through to the finally block and
            // Result.success.
            CrashReporter.log(TAG_WORKERS, "PhoneStateWorker cancelado.")
        } catch (e: Exception) {
            // Any Exception from a collector or from runShiftChecks ends here, and the worker
            // still reports success.
            Log.e(TAG_WORKERS, "Fallo inesperado en PhoneStateWorker.", e)
            CrashReporter.recordError("Fallo inesperado en PhoneStateWorker.", e)
        } finally {
            val endMsg = "PhoneStateWorker: limpieza final."
            Log.i(TAG_WORKERS, endMsg)
            if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_timber_key")) {
                Timber.tag(TAG_WORKERS).d(endMsg)
            }
            if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_datadog_key")) {
                logToDatadog(TAG_WORKERS, endMsg, Log.INFO, null)
            }
            // Stopping here also cancels a loop started on a separate scope, which would otherwise
            // outlive the worker.
            stopAlarmSound()
            running.set(false)              // libera el “singleton”
        }
        return Result.success()
    }

    /** Muestra la notificación del servicio en primer plano.  */
    override suspend fun getForegroundInfo(): ForegroundInfo =
        createNotification(
            applicationContext,
            "Analizando estados..",
            1,
            1013,
            "AxService StateWorker"
        )

    /* -------------------------------------------------------------------------
     *  ALERT LOOP HELPERS
     * ---------------------------------------------------------------------- */
    // The GPS and airplane-mode collectors run on different threads, so start, stop and each
    // use of the player by the loop hold the worker's lock.
    @Synchronized
    fun startAlarmSound(message: String) {
        // If a pulse loop is already running, the call does nothing, so a second message is not
        // shown until stopAlarmSound has run.
        if (alarmPlayer?.isPlaying == true) return
        if (alarmJob?.isActive == true) return

        Log.d(TAG_WORKERS, "Iniciando sonido de alarma (pulso cada 2s)\u2026")

        // Past the guards, any remaining job is already finished, so this only clears it.
        alarmJob?.cancel() // cancel any previous
        // The player is kept across calls until stopAlarmSound releases it. If MediaPlayer.create
        // returns null, the loop below breaks on its first pass.
        if (alarmPlayer == null)
            alarmPlayer = MediaPlayer.create(context.applicationContext, R.raw.censor).apply {
                isLooping = false
            }

        /** 1) Fijar el volumen de la alarma */
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
            AudioManager.STREAM_MUSIC,
            10,
            0
        )

        // The standalone scope is not tied to the worker; only stopAlarmSound cancels this loop.
        alarmJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                // alarmPlayer is read again on each pass, so once stopAlarmSound sets it to null
                // the loop exits through break.
                alarmPlayer?.let { mp ->
                    synchronized(this@PhoneStateWorker) {
                        ensureActive() // stopAlarmSound cancels the loop before it releases the player
                        if (mp.isPlaying) mp.pause()
                        mp.seekTo(0)
                        mp.start()
                    }

                    // Mostrar aviso mientras suena
                    delay(600)
                    // Toast must be shown on the main thread, hence the switch.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            context.applicationContext,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Each cycle is about 600 ms of sound, then 1400 ms of silence, plus the time
                    // taken to show the toast.
                    synchronized(this@PhoneStateWorker) {
                        // Checked again because the delays and the toast run outside the lock, and
                        // stopAlarmSound may run in between.
                        ensureActive()
                        if (mp.isPlaying) mp.pause()
                        mp.seekTo(0)
                    }

                    // Completar el pulso de 2 segundos antes del próximo ciclo
                    delay(1400)
                } ?: break
            }
        }
    }

    /* -------------------------------------------------------------------------
     *  Verificaciones de jornada
     * ---------------------------------------------------------------------- */
    private fun runShiftChecks() {
        // Only dereferenced in the tracking branch, where a null id throws.
        val deviceId = getDeviceId(context) // ← se obtiene una vez arriba

        Log.d(TAG_WORKERS, "PhoneStateWorker: Dentro de horario. Realizando verificaciones...")

        /* 0 · Refrescar configuración ------------------------------------------*/
        settings = utils.loadConfig()
        // Outside the schedule, this logs a warning and falls through to the end message. Inside
        // it, with a non-empty id, the method returns early. An empty id also falls through.
        if (!utils.shouldTrack(settings)) {
            val msg = "PhoneStateWorker -> Fuera de horario."
            Log.w(TAG_WORKERS, msg)
            if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_timber_key")) {
                Timber.tag(TAG_WORKERS).i(msg)
            }
            if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_datadog_key")) {
                logToDatadog(TAG_WORKERS, msg, Log.WARN, null)
            }
        } else if (deviceId!!.isNotEmpty()) {
            /* 1 · Enviar batería inicial del turno (una sola vez) ------------------------------------*/
            val existeBateriaInicial = getConfigString(
                context, "enviobatiniciojor", "0"
            )
            // The flag is saved before the battery is read, so a failure later in this block still
            // leaves it at "1", and nothing here sets it back.
            if (existeBateriaInicial == "0") {
                saveConfigString(context, "enviobatiniciojor", "1")
                // Obtener el nivel de batería
                val batteryStatus: Intent? =
                    context.registerReceiver(
                        null,
                        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                    )
                // A null receiver just returns the last sticky battery intent without registering.
                val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
                val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
                // With level 45 and scale 100 this gives 45.0, stored as "45.0%". If either extra
                // is missing, it uses 50.
                val porcentaje = if (level != -1 && scale != -1) level.toFloat() / scale * 100f
                else 50f
                Log.i(TAG_WORKERS, "Nivel de Batería al inicio de jornada: ${porcentaje}%")
                Evento(
                    getDeviceModel(context),
                    getDeviceSerial(context),
                    "34",
                    "${porcentaje}%"
                ).guardar()
            }
            return
        }

        // Reached when outside the schedule or when the device id is empty.
        val endMsg = "PhoneStateWorker: Fuera de horario. Terminando ejecución."
        Log.i(TAG_WORKERS, endMsg)
        if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_timber_key")) {
            Timber.tag(TAG_WORKERS).d(endMsg)
        }
        if (getConfigBoolean(MyApp.getAppContext(), "pref_shared_datadog_key")) {
            logToDatadog(TAG_WORKERS, endMsg, Log.INFO, null)
        }
    }

    @Synchronized
    fun stopAlarmSound() {
        Log.d(TAG_WORKERS, "Deteniendo sonido de alarma.")
        // The job is cancelled before the player is released. Because the loop's lock sections
        // check ensureActive, they cannot touch a released player.
        alarmJob?.cancel(); alarmJob = null
        // runCatching absorbs an exception thrown by isPlaying or stop on a player in a bad state.
        alarmPlayer?.runCatching { if (isPlaying) stop() }
        alarmPlayer?.release()
        // Clearing the field makes the next startAlarmSound create a fresh player.
        alarmPlayer = null
    }


}
