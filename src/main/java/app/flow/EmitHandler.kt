/*
 * Routes each collected value to one of four behaviours chosen by kind, and casts delegate to the
 * type that behaviour needs. Kind 0 unwraps a FlowResult: it rethrows failures and forwards plain
 * values to the delegate collector. Kind 1 reads values as availability flags and restarts the
 * location work when fixes have stopped arriving. Kind 2 fans FixEvent values out to the manager's
 * streams and logs state changes. Any other kind stores the first value and ends the collection.
 * No branch checks delegate's type before casting, so a delegate that does not match kind throws
 * ClassCastException on the first value.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.flow

import android.os.SystemClock
import android.util.Log
import app.gps.Availability
import app.gps.FixEvent
import app.gps.LocationFix
import app.gps.PowerSaveMode
import app.gps.ProviderState
import app.gps.SettingsNotSatisfied
import app.util.AppUtils
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenmelor.axservice.model.MyApp
import com.fenmelor.axservice.workers.LocationWorker
import com.fenmelor.axservice.workers.utils.FusedLocationManager
import diagnostics.WorkerLog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.internal.AbortFlowException
import logging.LoggerRegistry
import kotlinx.coroutines.flow.FlowCollector

// kind elige qué colector procesa cada valor emitido
class EmitHandler(
    private val kind: Int,
    private val delegate: Any?,
) : FlowCollector<Any?> {

    /**
     * Each call finishes its branch before returning. Kinds 0 and 2 may suspend while downstream
     * collectors take the value, so a slow consumer holds back the upstream flow.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // kind is fixed at construction, so every value one handler collects takes the same
        // branch.
        when (kind) {
            0 -> {
                val r = value as FlowResult
                // FailedResult and FinalFailure rethrow their stored throwable out of emit, which
                // ends the collection with it. Only ValueResult reaches the delegate, and
                // ClosedResult is treated as a state that must not occur.
                when (r) {
                    is FailedResult -> throw r.error
                    is FinalFailure -> throw r.finalException
                    is ValueResult  -> (delegate as FlowCollector<Any?>).emit(r.value)
                    is ClosedResult -> throw IllegalStateException(
                        "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                    else -> throw kotlin.NoWhenBranchMatchedException()
                }
            }

            1 -> {
                // True and false both go through the same stall check below; the flag itself is
                // only logged.
                val availability = value as Boolean
                Log.i("TAG_WORKERS", "WK -> FusedEvent.Availability=$availability")

                var data = "WK -> FusedEvent.Availability=$availability"
                WorkerLog.info("TAG_WORKERS", data)

                // elapsedRealtime counts from boot and includes deep sleep, so lastLocationTime
                // has to be stored on the same clock for the difference to mean anything.
                val now = SystemClock.elapsedRealtime()
                val lastFix = (delegate as LocationWorker).lastLocationTime
                // For example, now = 100000 and lastFix = 70000 give elapsed = 30000, which is
                // above 22000 and triggers a restart; lastFix = 85000 gives 15000, and nothing
                // happens.
                val elapsed = now - lastFix

                // Si el último fix fue hace más de 22s y seguimos recibiendo availability, reiniciamos
                if (elapsed > 22000) {
                    Log.w("TAG_WORKERS", "Demasiados locationAvailability y sin fix. Reiniciando worker.")
                    WorkerLog.warning("Demasiados locationAvailability y sin fix. Reiniciando worker.")

                    val ctx = (delegate as LocationWorker).applicationContext
                    val delayMillis = 5_000L

                    // The replacement is a one-time request for the same worker class, started
                    // 5000 ms after it is enqueued.
                    val builder = OneTimeWorkRequest.Builder(LocationWorker::class.java)
                    builder.setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                    builder.addTag("work_location")
                    val restart = builder.build()
                    // REPLACE cancels any existing work under the name work_location, which can
                    // include the worker running this code, and puts the new request in its place.
                    // The request is enqueued before the scope is cancelled, so a new run is
                    // already scheduled when this one stops; if workerScope is null, nothing is
                    // cancelled.
                    WorkManager.getInstance(ctx).enqueueUniqueWork("work_location", ExistingWorkPolicy.REPLACE, restart)

                    (delegate as LocationWorker).workerScope?.cancel(null)
                }

            }

            2 -> {
                val evt = value as FixEvent
                val self = delegate as FusedLocationManager

                // Every event goes to locationEvents first, whatever its type, and only then to
                // the type-specific stream or log below.
                self.locationEvents.emit(evt)
                when (evt) {
                    is LocationFix -> {
                        var next = evt.location
                        // providerEvents receives the bare location, not the event wrapper.
                        self.providerEvents.emit(next)
                    }

                    is Availability -> {
                        val a = evt.available
                        // The flag is emitted before any logging, so airplaneEvents listeners get
                        // it whatever the log preferences are.
                        self.airplaneEvents.emit(a)
                        Log.i("TAG_LOCATIONMANAGER", "LM -> FusedEvent.Availability=$a")
                        var data = "LM -> FusedEvent.Availability=$a"
                        // Each message always goes to Logcat. It also goes to the registry logger
                        // and to AppUtils.reportError when the matching preference flag is on. The
                        // two flags are checked separately, so a message can reach neither, one or
                        // both.
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            LoggerRegistry.logger.tag("TAG_LOCATIONMANAGER")
                            LoggerRegistry.logger.info(data)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            // Called with Log.INFO and a null throwable; the warning-type events
                            // below pass Log.WARN instead.
                            AppUtils.reportError("TAG_LOCATIONMANAGER", data, Log.INFO,null)
                        }
                    }
                    // ProviderState constants are matched by equality, unlike the type checks
                    // around them, so only that exact constant reaches this branch.
                    ProviderState.ACTIVE -> {
                        Log.i("TAG_LOCATIONMANAGER", "FusedEvent.SettingsOk= settings OK")
                        var data = "FusedEvent.SettingsOk= settings OK"
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            LoggerRegistry.logger.tag("TAG_LOCATIONMANAGER")
                            LoggerRegistry.logger.info(data)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("TAG_LOCATIONMANAGER", data, Log.INFO,null)
                        }
                    }
                    is SettingsNotSatisfied -> {
                        // The resolvable flag and the status code only go into the message text;
                        // this branch takes no other action.
                        Log.w("TAG_LOCATIONMANAGER",
                            "FusedEvent.SettingsNotSatisfied= settings NOT satisfied (resolvable=${evt.resolvable}, code=${evt.statusCode})")
                        var data = "FusedEvent.SettingsNotSatisfied= settings NOT satisfied (resolvable=${evt.resolvable}, code=${evt.statusCode})"

                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            LoggerRegistry.logger.tag("TAG_LOCATIONMANAGER")
                            LoggerRegistry.logger.warn(data)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("TAG_LOCATIONMANAGER", data, Log.WARN,null)
                        }
                    }
                    ProviderState.DISABLED -> {
                        Log.i("TAG_LOCATIONMANAGER", "FusedEvent.SystemLocationEnabled= Sistema ubicación ENABLED (impacta Fused).")
                        var data = "FusedEvent.SystemLocationEnabled= Sistema ubicación ENABLED (impacta Fused)."
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            LoggerRegistry.logger.tag("TAG_LOCATIONMANAGER")
                            LoggerRegistry.logger.info(data)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("TAG_LOCATIONMANAGER", data, Log.INFO,null)
                        }
                    }
                    // Logged at warning level in all three outputs.
                    ProviderState.INACTIVE -> {
                        Log.w("TAG_LOCATIONMANAGER", "FusedEvent.SystemLocationDisabled= Sistema ubicación DISABLED (Fused no dará fixes).")
                        var data = "FusedEvent.SystemLocationDisabled= Sistema ubicación DISABLED (Fused no dará fixes)."
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            LoggerRegistry.logger.tag("TAG_LOCATIONMANAGER")
                            LoggerRegistry.logger.warn(data)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("TAG_LOCATIONMANAGER", data, Log.WARN,null)
                        }
                    }
                    is PowerSaveMode -> {
                        // enabled is only logged; apart from locationEvents, no stream receives
                        // this event.
                        Log.i("TAG_LOCATIONMANAGER", "FusedEvent.PowerSaveMode= PowerSaveMode=${evt.enabled} (puede degradar frecuencia/precisión).")
                        var data = "FusedEvent.PowerSaveMode= PowerSaveMode=${evt.enabled} (puede degradar frecuencia/precisión)."
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                            LoggerRegistry.logger.tag("TAG_LOCATIONMANAGER")
                            LoggerRegistry.logger.info(data)
                        }
                        if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                            AppUtils.reportError("TAG_LOCATIONMANAGER", data, Log.INFO,null)
                        }
                    }
                    else -> throw kotlin.NoWhenBranchMatchedException()
                }
            }

            else -> {
                // Any kind other than 0, 1 or 2 lands here. The value is stored in the shared
                // reference, and AbortFlowException, which carries this handler, stops the
                // upstream flow after its first emission. The value is then available from
                // ref.element.
                val ref = delegate as Ref.ObjectRef<Any?>
                ref.element = value
                throw AbortFlowException(this)
            }
        }
    }
}
