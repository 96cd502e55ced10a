package com.fenmelor.axservice.workers

import app.commands.UserActivityTracker
import app.alarms.TrackingHelpers
import app.gps.LocationRequestConfig
import app.gps.SensorKeepAlive
import app.gps.TrackingConfig
import app.gps.WakeLockKeeper
import app.flow.EmitHandler
import app.worker.LocationWorkerProvider
import com.fenmelor.axservice.model.Track
import app.device.DeviceInfo
import app.util.AppUtils
import com.fenmelor.axservice.model.Evento
import com.fenmelor.axservice.model.MyApp
import com.fenmelor.axservice.workers.utils.FusedLocationManager
import com.fenmelor.axservice.workers.utils.LocationBusinessProcessor
import com.fenmelor.axservice.workers.utils.legacyDiagnosticsFlow
import remotelog.RemoteLog
import app.device.DeviceNames
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.android.gms.location.DetectedActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class LocationWorker(val appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    // region Worker principal
    private val configHelper: LocationBusinessProcessor by lazy { LocationWorkerProvider(this, 0).invoke() as LocationBusinessProcessor }

    /**
     * Last accepted fix. It is the anchor for the distance filter and is updated only when
     * validation succeeds.
     */
    private var lastLocation: Location? = null

    private val locationClient: SensorKeepAlive by lazy {
        LocationWorkerProvider(this, 1).invoke() as SensorKeepAlive
    }

    // Tiempo máximo sin ubicaciones antes de cambiar de proveedor.
    private val WATCHDOG_TIMEOUT_MS = 22000L
    private var watchdogJob: Job? = null
    /**
     * Written by the location collectors and read by the watchdog coroutine.
     */
    @Volatile
    var lastLocationTime: Long = 0L
    @Volatile
    private var watchdogToken: Long = 0L

    // Contador de fallos
    private var fallbackCount = 0

    /**
     * Released in the final cleanup, unless restartWorker holds it on a 120 s timeout for the
     * replacement worker.
     */
    private val wakeLock: WakeLockKeeper by lazy {
        LocationWorkerProvider(this, 2).invoke() as WakeLockKeeper
    }
    private var keepWakeLock = false

    // Coroutine scope del worker (se crea en doWork para recibir colectores desde provider).
    var workerScope: CoroutineScope? = null

    // Verificación de ubicación repetitiva.
    private var lastLocationKey = ""
    private var repeatedLocationCount = 0
    private var stuckLevel = 0
    private var differentLocationStreak = 0
    /**
     * Defaults only; doWork overwrites both from the "atascamiento" preferences before tracking
     * starts.
     */
    private var maxStuckLevel = 1
    private var maxStuckCount = 6

    /**
     * Guards switchTo, which can be entered from the watchdog and from several activity-change
     * coroutines at once.
     */
    private val switchMutex = Mutex()
    // endregion

    // region Configuración de tracking.
    private var trackingConfig: TrackingConfig = configHelper.loadConfig()
    // endregion

    lateinit var legacyLocationManager: LocationManager

    // region Estado de proveedor activo (para saber qué escuchar/cancelar).
    private enum class Provider { FUSED, LEGACY }
    /**
     * Decides which location provider string validateLocation accepts and which branch the
     * watchdog takes.
     */
    private var provider: Provider = Provider.FUSED

    // Controla duplicación de colectores en fallback.
    private var legacyJob: Job? = null
    // endregion

    /**
     * Valida una ubicación recibida (mock, precisión, distancia y repeticiones).
     *
     * @return 'true' si la ubicación es válida, 'false' si se descarta.
     */
    @Synchronized
    private fun validateLocation(location: Location): Boolean {
        // The key is the exact text of both doubles, so any change in the last digit counts as a
        // different coordinate.
        val latlon = "${location.latitude};${location.longitude}"
        val isEqualProvider = when (provider) {
            // A null provider string never matches, so such fixes are always discarded.
            Provider.FUSED  -> location.provider.equals("fused")
            Provider.LEGACY -> location.provider.equals("gps")
        }
        // Revisión DIRECTA del campo mock
        if (isEqualProvider) {
            // From API 31 the flag is read through isMock; older releases use isFromMockProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (location.isMock) {
                    val message = "La coordenada es Mock. - [${latlon.replace(";",",")}]"
                    Log.e("TAG_WORKERS", message)
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        val tag = "TAG_WORKERS"
                        Timber.tag(tag).w(message)
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                    }
                    Evento(
                        DeviceInfo.getDeviceId(appContext),
                        DeviceInfo.getDeviceName(appContext),
                        "62",
                        message
                    ).guardar()
                    return false
                }
            } else {
                // Si el SO es Android 11 o menor.
                if (location.isFromMockProvider) {
                    val message = "La coordenada es Mock. - [${latlon.replace(";",",")}]"
                    Log.e("TAG_WORKERS", message)
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        val tag = "TAG_WORKERS"
                        Timber.tag(tag).w(message)
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                    }
                    Evento(
                        DeviceInfo.getDeviceId(appContext),
                        DeviceInfo.getDeviceName(appContext),
                        "62",
                        message
                    ).guardar()
                    return false
                }
            }

            val accuracy = location.accuracy

            // Si accuracy es muy mala, se descarta siempre.
            if (accuracy >= 200f) {
                Log.w("TAG_WORKERS", "Descartada: accuracy extremo (${accuracy} m) - [${latlon}]")
                val message = "Descartada: accuracy extremo (${accuracy} m) - [${latlon.replace(";",",")}]"
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val tag = "TAG_WORKERS"
                    Timber.tag(tag).w(message)
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                    AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                }
                return false
            }

            // Filtro rápido para ignorar coordenadas imprecisas.
            val maxAccuracyIgnorar = appContext.getSharedPreferences("value", Context.MODE_PRIVATE).getInt("sinprecision", 100)
            // An imprecise fix is accepted only if it stays near the last accepted fix. With no
            // previous fix, it is accepted only below 140 m. Example with the default threshold
            // 100: accuracy 150 and no previous fix is discarded. Accuracy 120 and no previous fix
            // is accepted. Accuracy 150 while STILL and 20 m from the last fix is discarded,
            // because 20 > 15.
            if (accuracy > maxAccuracyIgnorar) {
                if (lastLocation != null) {
                    // Rango de distancia permitido según la actividad antes de descartarla
                    var distanciaMaxima = 30f // valor por defecto
                    if (hasActivityPermission()) {
                        // Walking, running and unknown activities keep the 30 m default.
                        val activityType = UserActivityTracker.activityFlow.value

                        when (activityType) {
                            DetectedActivity.IN_VEHICLE -> distanciaMaxima = 60f
                            DetectedActivity.ON_BICYCLE -> distanciaMaxima = 30f
                            DetectedActivity.STILL -> distanciaMaxima = 15f
                        }
                    }

                    val ll = lastLocation
                    if (ll != null) {
                        val distanciaUltimoPunto = ll.distanceTo(location)
                        if (distanciaUltimoPunto > distanciaMaxima) {
                            Log.w("TAG_WORKERS", "Descartada por accuracy alto (${accuracy} m) y distancia a su ult coord vál. ${distanciaUltimoPunto} mts. - [${latlon}]")
                            val message = "Descartada por accuracy alto (${accuracy} m) y distancia a su ult coord vál. ${distanciaUltimoPunto} mts. - [${latlon.replace(";",",")}]"
                            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                                val tag = "TAG_WORKERS"
                                Timber.tag(tag).w(message)
                            }
                            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                                AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                            }
                            return false
                        }
                    }
                } else {
                    if (accuracy >= 140f) {
                        Log.w("TAG_WORKERS", "Descartada: accuracy moderado (${accuracy} m) - [${latlon}]")
                        val message = "Descartada: accuracy moderado (${accuracy} m) - [${latlon.replace(";",",")}]"
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            val tag = "TAG_WORKERS"
                            Timber.tag(tag).w(message)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                        }
                        return false
                    }
                }
            }

            // Verificar si es la misma coordenada
            if (latlon == lastLocationKey) {
                // Incrementar contador de recepciones repetidas
                repeatedLocationCount++
                differentLocationStreak = 0
                val cantReps = 3
                Log.w("TAG_WORKERS", "Ubicación repetida. Conteo=$repeatedLocationCount")
                RemoteLog.warn("Ubicación repetida. Conteo=$repeatedLocationCount")
                // Example with default settings: 3 repeats below Android 14, otherwise
                // maxStuckCount (6). The first identical fix only sets the key. So at the default
                // maxStuckLevel of 1, a restart needs 1 + 3 + 3 = 7 identical fixes in a row, or 1
                // + 6 + 6 = 13 on Android 14.
                val reqCount = if (DeviceNames.isAndroid14()) maxStuckCount else cantReps

                // Repeats below the threshold fall through and are accepted. They still refresh
                // lastLocation and lastLocationTime.
                if (repeatedLocationCount >= reqCount) {
                    repeatedLocationCount = 0
                    if (stuckLevel < maxStuckLevel) {
                        stuckLevel++
                        Log.e("TAG_WORKERS", "Atascamiento Nivel $stuckLevel detectado.")
                        RemoteLog.warn("Atascamiento Nivel $stuckLevel detectado.")
                    } else {
                        stuckLevel = 0
                        // Verificar si tenemos permiso de actividad
                        val actPerm = hasActivityPermission()

                        // Verificar si es un dispositivo Android 14+
                        if (DeviceNames.isAndroid14() && actPerm) {
                            val actName = activityName(UserActivityTracker.activityFlow.value)
                            Log.w("TAG_WORKERS", ">> Activity name: $actName <<")
                            RemoteLog.warn(">> Activity name: $actName <<")
                            restartWorker(true)
                        } else if (!actPerm) {
                            Log.w("TAG_WORKERS", "Sin permiso de Activity Recognition. Reiniciando Worker...")
                            RemoteLog.warn("Sin permiso de Activity Recognition. Reiniciando Worker...")
                            restartWorker(true)
                        } else {
                            Log.w("TAG_WORKERS", "Atascamiento detectado. Reiniciando Worker...")
                            RemoteLog.warn("Atascamiento detectado. Reiniciando Worker...")
                            restartWorker(false)
                        }
                    }
                    return false
                }
            } else {
                // Coordinate different -> reset repetitive count.
                repeatedLocationCount = 0
                lastLocationKey = latlon

                // Si ya estamos en un estado de atascamiento, necesitamos confirmar que realmente se destrabó.
                if (stuckLevel > 0) {
                    differentLocationStreak++
                    Log.i("TAG_WORKERS", "Ubicación diferente recibida. Racha=$differentLocationStreak. Se requieren 3 para resetear. - [${latlon}]")
                    RemoteLog.info("TAG_WORKERS","Ubicación diferente recibida. Racha=$differentLocationStreak. Se requieren 3 para resetear. - [${latlon}]")

                    // Si conseguimos una racha de 3 ubicaciones diferentes, la consideramos como una señal de destrabe real.
                    if (differentLocationStreak >= 3) {
                        Log.i("TAG_WORKERS", "GPS confirmado como destrabado. Reseteando niveles de atascamiento.")
                        RemoteLog.info("TAG_WORKERS", "GPS confirmado como destrabado. Reseteando niveles de atascamiento.")
                        stuckLevel = 0
                        differentLocationStreak = 0
                    }
                }
            }

            // Coordenada válida.
            lastLocation = location
            lastLocationTime = SystemClock.elapsedRealtime()
            Track(location.latitude.toString(), location.longitude.toString()).guardar()

            return true
        }
        // A fix whose provider string does not match the active provider is dropped here. It does
        // not touch lastLocation, the repeat counters or lastLocationTime, so it cannot keep the
        // watchdog quiet.
        return false
    }

    /**
     * Obtiene el nombre legible de un tipo de actividad.
     *
     * @param activityType El tipo de actividad a convertir.
     * @return Una cadena que describe la actividad.
     */
    fun activityName(activityType: Int): String {
        return when (activityType) {
            DetectedActivity.IN_VEHICLE -> "En Vehículo"
            DetectedActivity.ON_BICYCLE -> "En Bicicleta"
            DetectedActivity.STILL -> "Quieto (Still)"
            DetectedActivity.TILTING -> "Inclinando"
            DetectedActivity.WALKING -> "Caminando"
            DetectedActivity.RUNNING -> "Corriendo"
            else -> "Desconocida"
        }
    }

    /**
     * Watchdog para detectar cuando no se reciben ubicaciones por un tiempo prolongado.
     * Si no se recibe una ubicación en un tiempo determinado, se cambia de proveedor y se intenta de nuevo.
     */
    private fun scheduleNoLocationWatchdog() {
        watchdogJob?.cancel()
        // Every call bumps the token. A job that had already finished its delay when it was
        // cancelled sees a newer token and exits, so only the newest watchdog can switch
        // providers.
        watchdogToken += 1
        val token = watchdogToken
        val currentProvider = provider

        watchdogJob = workerScope?.launch {
            // A check can fire late. If the last fix came 10 s after arming, the check at 22 s
            // sees 12 s elapsed and re-arms. If nothing else arrives, the next check at 44 s sees
            // 34 s and switches. So a silent provider can run almost two timeouts before it is
            // replaced.
            delay(WATCHDOG_TIMEOUT_MS)
            if (token != watchdogToken) return@launch
            // Another path changed the provider after this job was armed. Re-arm and time the
            // provider that is now active instead of switching away from it.
            if (currentProvider != provider) {
                scheduleNoLocationWatchdog()
                return@launch
            }

            val now = SystemClock.elapsedRealtime()
            val elapsed = now - lastLocationTime
            if (elapsed < WATCHDOG_TIMEOUT_MS) {
                scheduleNoLocationWatchdog()
                return@launch
            }

            when (currentProvider) {
                Provider.FUSED -> {
                    val message = "scheduleNoLocationWatchdog -> Fused no disponible. Sin coordenadas. Volviendo a LEGACY."
                    Log.e("TAG_WORKERS", message)
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        Timber.tag("TAG_WORKERS").d(message)
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("TAG_WORKERS", message, Log.DEBUG, null)
                    }
                    switchTo(Provider.LEGACY)
                }
                Provider.LEGACY -> {
                    val message = "scheduleNoLocationWatchdog -> Legacy no disponible. Sin coordenadas. Volviendo a FUSED."
                    Log.e("TAG_WORKERS", message)
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        Timber.tag("TAG_WORKERS").d(message)
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("TAG_WORKERS", message, Log.DEBUG, null)
                    }
                    switchTo(Provider.FUSED)
                }
            }

            // Re-arms for the provider that is now active. The switch may also have armed one;
            // this call bumps the token again, so only one pending check is left.
            scheduleNoLocationWatchdog()
        }
    }

    /**
     * Método principal que se ejecuta en un hilo de fondo.
     * Se encarga de empezar el tracking de localizacion y mantenerlo actualizado.
     */
    override suspend fun doWork(): Result {
        // region Obtengo el config.
        trackingConfig = configHelper.loadConfig()

        // Obtengo el nombre del vendedor.
        val vendor = DeviceInfo.getVendorName(appContext)

        // Verificar si el permiso de ubicación está concedido
        if (ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // region Valido el horario que debe estar levantado o no
            if (configHelper.shouldTrack(trackingConfig)) {
                // Promoted to foreground only when tracking is inside its schedule, before any
                // location work starts.
                setForeground(getForegroundInfo()) // Foreground IMPORTANTE!!
            } else {
                val message = "LocationWorker -> Fuera de horario."
                Log.w("TAG_WORKERS", message)
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    Timber.tag("TAG_WORKERS").w(message)
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                    AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
                }
                // Fuera de horario: se reprograma la tarea diaria.
                TrackingHelpers.scheduleDailyTask(appContext, null)
                // Returns success so WorkManager does not retry; the daily task brings tracking
                // back.
                return Result.success()
            }
            // endregion
        } else {
            val message = "Sin permisos de ubicación."
            Log.w("TAG_WORKERS", message)
            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                val tag = "TAG_WORKERS"
                Timber.tag(tag).w(message)
            }
            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
            }
            // Without location permission the worker ends with success and schedules no daily
            // task.
            return Result.success()
        }
        // endregion

        maxStuckLevel = appContext.getSharedPreferences("atascamiento", Context.MODE_PRIVATE).getInt("max_atascamiento_nivel", 1)
        maxStuckCount = appContext.getSharedPreferences("atascamiento", Context.MODE_PRIVATE).getInt("max_stuck_count", 6)

        // region Log de la frecuencia del worker y de los niveles de atascamiento.
        val mensaje = "LocationWorker: iniciando. [track: ${trackingConfig.frecTrackMs / 1000}s - envio: ${trackingConfig.frecEnvioMs / 1000 / 60}m] / [etapas: $maxStuckLevel - rep: $maxStuckCount]"
        Log.i("TAG_WORKERS", mensaje)
        RemoteLog.info("TAG_WORKERS", mensaje)
        //endregion

        // region log de empresa + vendedor con el que se logueo.
        Log.i("TAG_WORKERS", ">>>>>>>>>> Empresa - Vendedor = $vendor <<<<<<<<<<")
        RemoteLog.info("TAG_WORKERS", ">>>>>>>>>> Empresa - Vendedor = $vendor <<<<<<<<<<")
        // endregion

        legacyLocationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Programa la detención del tracking.
        scheduleStopTrackingTask()

        UserActivityTracker.loadActivityType(appContext)

        try {
            locationClient.startKeepAlive()

            coroutineScope {
                // Captured so the watchdog, the legacy collector and restartWorker launch into
                // this scope. Before this point workerScope is null and their launches do nothing.
                workerScope = this  // Capturar el scope del worker para relanzar sin cancelarse.

                // region Obtener proveedor solicitado de fallback desde SharedPreferences.
                // Si no existe la clave, se asume FUSED como inicial.
                val requestedProvider = appContext.getSharedPreferences("reset_worker", Context.MODE_PRIVATE)
                    .getString("value", "FUSED")
                var mensaje = "Worker iniciando. Proveedor solicitado: $requestedProvider"
                Log.i("TAG_WORKERS", mensaje)
                RemoteLog.info("TAG_WORKERS", mensaje)

                // Restablezco el valor a FUSED para el próximo reinicio.
                AppUtils.saveResetWorkerValue(appContext, "FUSED")

                // Si se solicita LEGACY como fallback, inicio en modo LEGACY sin intentar Fused.
                if (requestedProvider == "LEGACY") {
                    mensaje = "Iniciando directamente con LEGACY según lo solicitado."
                    Log.w("TAG_WORKERS", mensaje)
                    RemoteLog.warn(mensaje)
                    startLegacy()
                } else {
                    mensaje = "Iniciando con FUSED (por defecto o solicitado)."
                    Log.i("TAG_WORKERS", mensaje)
                    RemoteLog.info("TAG_WORKERS", mensaje)
                    // Verifico que el permiso de actividad este habilitado
                    val permisoActivityRecog = hasActivityPermission()

                    // Empiezo a escuchar el cambio de actividad para detectar si va a pie, en auto, en bici, quieto, etc...
                    if (DeviceNames.isAndroid14() && permisoActivityRecog) {
                        mensaje = "Permiso de actividad concedido. Iniciando modo de tracking adaptativo."
                        Log.i("TAG_WORKERS", mensaje)
                        RemoteLog.info("TAG_WORKERS", mensaje)
                        // Se llama a reconfigureFused() una sola vez para iniciar con la configuración inicial correcta
                        // y luego se deja que el activityFlow maneje los cambios futuros.
                        reconfigureFused()
                        launch {
                            // Cada cambio de actividad reconfigura FUSED con el intervalo que le corresponde.
                            UserActivityTracker.activityFlow.collect {
                                // Each activity change runs a provider switch in its own
                                // coroutine, serialized by switchMutex. The switch resets the
                                // stuck counters even when reconfigureFused skips the call through
                                // its 3 s debounce.
                                launch { switchTo(Provider.FUSED) }
                            }
                        }
                    } else {
                        if (!permisoActivityRecog) {
                            mensaje = "Permiso de actividad DENEGADO. Iniciando modo de tracking con frecuencia fija."
                            Log.w("TAG_WORKERS", mensaje)
                            RemoteLog.warn(mensaje)
                        } else {
                            mensaje = "No es Android 14. Iniciando modo de tracking con frecuencia fija."
                            Log.w("TAG_WORKERS", mensaje)
                            RemoteLog.warn(mensaje)
                        }
                        reconfigureFused()
                    }
                }

                // region Colectores del provider
                launch {
                    // Reporta los diagnósticos del proveedor de ubicación.
                    getLocationManager().locationDiagnosticsFlow.collect { diagnostic ->
                        Log.d("TAG_WORKERS", "[diagnostic] $diagnostic")
                        RemoteLog.debug("TAG_WORKERS", "[diagnostic] $diagnostic")
                    }
                }

                launch { getLocationManager().airplaneEvents.collect { EmitHandler(1, this@LocationWorker).emit(it) } }

                // Escucha las ubicaciones del proveedor activo; una nueva ubicación reemplaza a la que se esté procesando.
                var processJob: Job? = null
                // doWork stays here while locations are collected. Cancelling the scope, as
                // restartWorker does, ends the session through the cancellation branch below.
                getLocationManager().providerEvents.collect { location ->
                    processJob?.cancel()
                    // The newest fix cancels processing of the previous one, if that is still
                    // running.
                    processJob = launch { validateLocation(location) }
                }
                // endregion
            }
        } catch (cancelled: CancellationException) {
            val message = "Worker cancelado (fin de horario)."
            Log.i("TAG_WORKERS", message)
            RemoteLog.info("TAG_WORKERS", message)
        } catch (e: Exception) {
            // Other failures are logged and not rethrown, so WorkManager still records success and
            // does not retry.
            val message = "Fallo inesperado en LocationWorker."
            Log.e("TAG_WORKERS", message, e)
            RemoteLog.error(message, e)
        } finally {
            val message = "LocationWorker: limpieza final."
            Log.i("TAG_WORKERS", message)
            RemoteLog.info("TAG_WORKERS", message)
            locationClient.stopKeepAlive()
            if (!keepWakeLock) wakeLock.release()
            // The daily task is rescheduled on every exit from the tracking session.
            TrackingHelpers.scheduleDailyTask(appContext, null)
            watchdogJob?.cancel()
            stopAllUpdates()
        }

        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return DeviceNames.createForegroundInfo(
            applicationContext,
            "Procesando ubicación..",
            8,
            1011,
            "FieldService LocationWorker"
        )
    }

    // region Funciones auxiliares

    private fun scheduleStopTrackingTask() {
        TrackingHelpers.scheduleStopTracking(appContext, null)
    }

    /**
     * Throws ClassCastException if the application object is not MyApp.
     */
    private fun getLocationManager(): FusedLocationManager {
        return (appContext.applicationContext as MyApp).syncWorker!!
    }

    /**
     * Verifica si tiene el permiso para detectar actividad.
     * @return 'true' si tiene permiso para detectar actividad, 'false' si no.
     */
    private fun hasActivityPermission(): Boolean {
        val permission = Manifest.permission.ACTIVITY_RECOGNITION
        return ContextCompat.checkSelfPermission(
            appContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reinicia el worker.
     * Detiene las actualizaciones de ubicación y, si se pide, adquiere un WakeLock para evitar que el dispositivo entre en suspensión.
     * Luego, se programa una nueva tarea unica para reiniciar el worker.
     *
     * @param acquireWakeLock Si se debe adquirir el WakeLock.
     */
    private fun restartWorker(acquireWakeLock: Boolean) {
        workerScope?.launch {
            // Alternar el proveedor para el próximo inicio.
            val nextProvider = if (provider == Provider.FUSED) "LEGACY" else "FUSED"
            val mensaje = "REINICIO PROGRAMADO. Proveedor actual: $provider. Próximo inicio será con: $nextProvider"

            Log.e("TAG_WORKERS", mensaje)
            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                Timber.tag("TAG_WORKERS").e(mensaje)
            }
            if(AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                AppUtils.reportError("TAG_WORKERS", mensaje, Log.ERROR, null)
            }

            // Guardar el próximo proveedor en SharedPreferences.
            AppUtils.saveResetWorkerValue(appContext, nextProvider)

            // Detener el proveedor actual.
            stopAllUpdates()

            if (acquireWakeLock) {
                val keeper = wakeLock
                try {
                    synchronized(keeper) {
                        // A lock already held is released first, so this timed acquire of 120000
                        // ms (120 s) decides how long it stays held while the restart is pending.
                        if (keeper.lock.isHeld) {
                            keeper.lock.release()
                        }
                        keeper.lock.acquire(120000L) // 120 segundos
                        keepWakeLock = true
                        val message = "WakeLock temporal adquirido por ${120000L / 1000} segundos."
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            Timber.tag("WakeLockKeeper").w(message)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("WakeLockKeeper", message, Log.WARN, null)
                        }
                    }
                } catch (e: Exception) {
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        Timber.tag("WakeLockKeeper").e(e, "Error al adquirir WakeLock.")
                    }
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("WakeLockKeeper", "Error al adquirir WakeLock.", Log.ERROR, e)
                    }
                }
            }

            // stuckLevel is already 0 when a restart is requested; only the repeat tracking is
            // cleared here.
            repeatedLocationCount = 0
            lastLocationKey = ""
            differentLocationStreak = 0

            // Trigger new work to restart the worker.
            val restartTag = "work_location"

            val location = OneTimeWorkRequestBuilder<LocationWorker>()
                .setInitialDelay(5000, TimeUnit.MILLISECONDS)
                .addTag(restartTag)
                .build()

            // REPLACE cancels any work already enqueued under this unique name, so repeated
            // restarts leave only one pending worker.
            WorkManager.getInstance(appContext).enqueueUniqueWork(
                restartTag,
                ExistingWorkPolicy.REPLACE,
                location
            )

            // Cancelling the scope ends doWork, whose cleanup runs while the replacement waits out
            // its 5 s initial delay.
            workerScope?.cancel()
        }
    }

    /**
     * Updated only on the Android 14 adaptive path; the fixed-frequency path never debounces.
     */
    private var lastReconfigureTime = 0L

    /**
     * Re-configura el FusedLocationProviderClient con un nuevo intervalo.
     * Establece una frecuencia de tracking específica según la actividad o la configuración.
     */
    fun reconfigureFused() {
        // Permitimos llamar a esta función incluso si estamos en modo legacy, para poder salir de él.
        val message = "Activando/Reconfigurando FUSED..."
        Log.i("TAG_WORKERS", message)
        RemoteLog.info("TAG_WORKERS", message)

        // Set before the debounce check. A skipped call still makes FUSED the provider whose fixes
        // validateLocation accepts.
        provider = Provider.FUSED
        // Obtenemos la prioridad de ubicación guardada para reutilizarla.
        val locationPriority = appContext.getSharedPreferences("value", Context.MODE_PRIVATE)
            .getInt("GPR_PRIORITY", 100)

        if (DeviceNames.isAndroid14() && hasActivityPermission()) {
            val currentTime = SystemClock.elapsedRealtime()
            // Si han pasado menos de 3 segundos desde la última llamada, la ignoramos.
            // Esto previene el reinicio en cascada en dispositivos lentos.
            if (currentTime - lastReconfigureTime < 3000) {
                val message = "Llamada a reconfigurar FUSED ignorada por debounce manual."
                Log.d("TAG_WORKERS", message)
                RemoteLog.debug("TAG_WORKERS", message)
                return
            }

            // Registramos el nuevo tiempo si la llamada procede.
            lastReconfigureTime = currentTime

            val activityType = UserActivityTracker.activityFlow.value
            // Define un intervalo de actualización basado en el tipo de actividad del usuario.
            val interval = when (activityType) {
                // Every listed activity maps to the same 2000 ms interval.
                DetectedActivity.IN_VEHICLE -> 2000L      // 2 seg
                DetectedActivity.ON_BICYCLE -> 2000L      // 2 seg
                DetectedActivity.STILL -> 2000L           // 2 seg
                DetectedActivity.WALKING -> 2000L         // 2 seg
                DetectedActivity.RUNNING -> 2000L         // 2 seg
                else -> {
                    if (DeviceNames.isAndroid14() != true) {
                        // Si no es Android 14, se lee desde el config.
                        val frecTrack = AppUtils.getConfigSistema(appContext, "frec_track", "4000")
                        frecTrack.toLong()
                    }  else {
                        2000L
                    }

                }
            }
            val actividadTexto = activityName(activityType)
            val mensaje = "Configurando Fused con intervalo: $interval ms para actividad: '$actividadTexto' ($activityType)"
            Log.i("TAG_WORKERS", mensaje)
            RemoteLog.info("TAG_WORKERS", mensaje)

            val requestConfig = LocationRequestConfig(
                interval,
                locationPriority
            )

            getLocationManager().startFusedUpdates(requestConfig)
        } else {
            // region Obtengo el config.
            trackingConfig = configHelper.loadConfig()

            val requestConfig = LocationRequestConfig(
                trackingConfig.frecTrackMs,
                locationPriority
            )
            getLocationManager().startFusedUpdates(requestConfig)
            // endregion
        }

        // Restarts the no-fix timer from provider start, so the new provider gets a full 22 s
        // before the watchdog judges it.
        lastLocationTime = SystemClock.elapsedRealtime()
        scheduleNoLocationWatchdog()
    }

    // region -------- Legacy (LocationManager) --------
    /**
     * Inicia el proveedor Legacy (LocationManager) para obtener ubicaciones.
     */
    @SuppressLint("MissingPermission")
    private fun startLegacy() {
        val message = "Activando LEGACY (fallback) con Flow"
        Log.w("TAG_WORKERS", "Activando LEGACY (fallback) sin Flow")
        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
            Timber.tag("TAG_WORKERS").w(message)
        }
        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
            AppUtils.reportError("TAG_WORKERS", message, Log.WARN, null)
        }
        provider = Provider.LEGACY
        fallbackCount = 0
        // Cancels any earlier collector, so only one legacy collection runs at a time.
        stopLegacy() // garantiza idempotencia

        // With no worker scope yet, legacyJob stays null and nothing is collected.
        legacyJob = workerScope?.launch {
            val flow = legacyDiagnosticsFlow(
                legacyLocationManager,
                appContext,
                trackingConfig.frecTrackMs
            )
            // Legacy fixes pass validation only while the provider is LEGACY and their provider
            // string is "gps".
            flow.collect { location ->
                validateLocation(location)
            }
        }
        // iniciar watchdog tras arrancar proveedor legacy
        lastLocationTime = SystemClock.elapsedRealtime()
        scheduleNoLocationWatchdog()
    }

    /**
     * Detiene el proveedor Legacy (LocationManager) para obtener ubicaciones.
     */
    private fun stopLegacy() {
        legacyJob?.cancel()
        legacyJob = null
    }

    // endregion

    /**
     * Detiene todas las actualizaciones de ubicación (Legacy y Fused).
     */
    suspend fun stopAllUpdates() {
        stopLegacy()
        // Stops both sources whatever the active provider is.
        getLocationManager().stopLocationUpdates()
    }

    /**
     * Cambia el proveedor de ubicación entre FUSED y LEGACY.
     * Se ejecuta de forma segura con un Mutex para evitar problemas de concurrencia.
     *
     * @param target El proveedor al que se desea cambiar (FUSED o LEGACY).
     */
    private suspend fun switchTo(target: Provider) {
        // Serialized so concurrent switches from the watchdog and from activity changes cannot
        // interleave their stop and start calls.
        switchMutex.withLock {
            // Counters are cleared so repeats seen by the old provider do not count toward a stuck
            // level for the new one.
            repeatedLocationCount = 0
            stuckLevel = 0
            lastLocationKey = ""
            differentLocationStreak = 0
            when (target) {
                Provider.FUSED -> {
                    stopLegacy()
                    reconfigureFused() // usa la lógica existente que detecta permisos
                }
                Provider.LEGACY -> {
                    // Fused updates are stopped before legacy starts; fused fixes that still
                    // arrive are rejected by the provider check.
                    getLocationManager().stopLocationUpdates()
                    startLegacy()
                }
            }
        }
    }
    // endregion
}
