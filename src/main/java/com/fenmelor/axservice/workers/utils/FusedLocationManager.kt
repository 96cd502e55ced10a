package com.fenmelor.axservice.workers.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import app.flow.EmitHandler
import app.gps.CallbackHolder
import app.gps.FixEvent
import app.gps.FusedCleanupAction
import app.gps.GnssStatusCallback
import app.gps.LazyProviderFactory
import app.gps.LegacyCleanupAction
import app.gps.LocationListenerImpl
import app.gps.LocationReceiver
import app.gps.LocationRequestConfig
import app.gps.LocationUpdate
import app.gps.ProviderStateReceiver
import app.gps.ReadyListener
import app.gps.SettingsNotSatisfied
import channels.EventChannel
import com.fenmelor.axservice.model.MyApp
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

private val direct = Executor { it.run() }

/**
 * App-wide location source (MyApp.syncWorker): fused updates on request, and the GPS-provider and
 * airplane-mode states from the system broadcasts.
 */
class FusedLocationManager(val client: com.google.android.gms.location.FusedLocationProviderClient, val app: MyApp) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var fusedJob: Job? = null

    /** Every fused event, fixes and states alike (see EmitHandler kind 2). */
    val locationEvents = MutableSharedFlow<FixEvent>(extraBufferCapacity = 64)
    /** Fixes of the fused provider. */
    val providerEvents = MutableSharedFlow<Location>(extraBufferCapacity = 64)
    /** Fused location availability. */
    val airplaneEvents = MutableSharedFlow<Boolean>(extraBufferCapacity = 16)
    val locationDiagnosticsFlow: SharedFlow<FixEvent> get() = locationEvents

    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val gpsState = MutableStateFlow(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
    private val airplaneState = MutableStateFlow(
        Settings.Global.getInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
    )
    val providerEnabled = EventChannel { gpsState.value = it as Boolean }
    val airplaneMode = EventChannel { airplaneState.value = it as Boolean }
    val providerEnabledFlow: StateFlow<Boolean> = gpsState
    val airplaneModeFlow: StateFlow<Boolean> = airplaneState

    private val providersReceiver by lazy { LazyProviderFactory(this, 0).invoke() as BroadcastReceiver }
    private val airplaneReceiver by lazy { LazyProviderFactory(this, 1).invoke() as BroadcastReceiver }

    init {
        register(app, providersReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        register(app, airplaneReceiver, IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED))
    }

    /** (Re)starts fused updates with the config's interval and priority. */
    fun startFusedUpdates(config: LocationRequestConfig) {
        fusedJob?.cancel()
        val handler = EmitHandler(2, this)
        fusedJob = scope.launch { fusedFlow(config).collect { handler.emit(it) } }
    }

    /** Stops fused updates; returns once the callback and receiver are removed. */
    suspend fun stopLocationUpdates() {
        fusedJob?.cancelAndJoin()
        fusedJob = null
    }

    @SuppressLint("MissingPermission")
    private fun fusedFlow(config: LocationRequestConfig): Flow<FixEvent> = callbackFlow {
        val sink = EventChannel { trySend(it as FixEvent) }
        val holder = CallbackHolder(sink)
        val receiver = ProviderStateReceiver(locationManager, sink, app)
        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
        register(app, receiver, filter)
        val request = LocationRequest(config.gpsPriority, config.interval)
        val check = client.checkLocationSettings(request)
        if (check.isSuccessful) ReadyListener(sink).invoke(check.result)
        else sink.send(SettingsNotSatisfied((check.exception as ApiException).statusCode, check.exception is ResolvableApiException))
        client.requestLocationUpdates(request, holder, Looper.getMainLooper())
        Log.d("TAG_WORKERS", "FUSED: updates every ${config.interval} ms (priority ${config.gpsPriority})")
        awaitClose { FusedCleanupAction(client, holder, app, receiver).invoke() }
    }
}

internal fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
    context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
}

/**
 * Fixes of the platform GPS provider every [intervalMs]; its GNSS and provider states are logged
 * as diagnostics. Collecting starts the updates, cancelling removes them.
 */
@SuppressLint("MissingPermission")
fun legacyDiagnosticsFlow(locationManager: LocationManager, context: Context, intervalMs: Long): Flow<Location> =
    callbackFlow {
        val sink = EventChannel { trySend(it) }
        val listener = LocationListenerImpl(sink)
        val gnssCallback = GnssStatusCallback(sink)
        val receiver = LocationReceiver(locationManager, sink)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0f, direct, listener)
        locationManager.registerGnssStatusCallback(direct, gnssCallback)
        register(context, receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        awaitClose { LegacyCleanupAction(locationManager, listener, gnssCallback, context, receiver).invoke() }
    }.onEach { if (it !is LocationUpdate) Log.d("TAG_WORKERS", "[legacy] $it") }
        .filterIsInstance<LocationUpdate>()
        .map { it.location }
