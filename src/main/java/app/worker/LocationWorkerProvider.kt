/*
 * Builds one dependency for a LocationWorker, chosen by kind: 0 gives a LocationBusinessProcessor,
 * 1 gives a SensorKeepAlive, and any other value gives a WakeLockKeeper. Each call creates a new
 * instance.
 */
package app.worker

import app.gps.SensorKeepAlive
import app.gps.WakeLockKeeper
import com.fenmelor.axservice.workers.LocationWorker
import com.fenmelor.axservice.workers.utils.LocationBusinessProcessor
import kotlin.jvm.functions.Function0

class LocationWorkerProvider(private val worker: LocationWorker, private val kind: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> return LocationBusinessProcessor(worker.appContext)
            1 -> return SensorKeepAlive(worker.applicationContext)
            else -> return WakeLockKeeper(worker.applicationContext)
        }
    }

}
