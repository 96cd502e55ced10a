/*
 * Supplies one dependency of a PhoneStateWorker, chosen by kind: 0 returns the application's
 * shared notifier and throws if it is null, and any other value gives a new
 * LocationBusinessProcessor.
 */
package app.worker

import com.fenmelor.axservice.model.MyApp
import com.fenmelor.axservice.workers.PhoneStateWorker
import com.fenmelor.axservice.workers.utils.LocationBusinessProcessor
import kotlin.jvm.functions.Function0

/** Supplies the worker's dependencies, selected by kind. */
class PhoneStateWorkerProvider (private val worker: PhoneStateWorker, private val kind: Int) :
    Function0<Any> {
    override fun invoke(): Any {
         when (kind) {
            0 ->return (worker.context.applicationContext as MyApp).notifier!!
            else -> return LocationBusinessProcessor(worker.context)
        }
    }
}
