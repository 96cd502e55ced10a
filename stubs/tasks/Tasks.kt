// Stand-in for Play services' Task and its implementation (served only as an AAR); only the members this app calls.
package tasks

import java.util.concurrent.Executor

abstract class PendingTask<T> {
    abstract fun isComplete(): Boolean
    abstract fun getException(): Exception?
    abstract fun getResult(): T

    /** Calls [listener] through [executor] once the task completes (at once if it already has). */
    abstract fun addOnCompleteListener(executor: Executor, listener: (PendingTask<*>) -> Unit): PendingTask<T>
}

/** A task completed by its producer with a result, a failure or a cancellation. */
class TaskImpl<T> : PendingTask<T>() {
    private var complete = false
    private var result: T? = null
    private var exception: Exception? = null
    private val listeners = ArrayList<Pair<Executor, (PendingTask<*>) -> Unit>>()

    @JvmField
    var canceled = false

    @Synchronized
    override fun isComplete() = complete

    @Synchronized
    override fun getException() = exception

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun getResult(): T {
        check(complete) { "Task is not yet complete" }
        if (canceled) throw java.util.concurrent.CancellationException("Task is already canceled.")
        exception?.let { throw IllegalStateException(it) }
        return result as T
    }

    override fun addOnCompleteListener(executor: Executor, listener: (PendingTask<*>) -> Unit): PendingTask<T> {
        synchronized(this) {
            if (!complete) {
                listeners.add(executor to listener)
                return this
            }
        }
        executor.execute { listener(this) }
        return this
    }

    fun setResult(value: T) = finish { result = value }

    fun setException(e: Exception) = finish { exception = e }

    fun cancel() = finish { canceled = true }

    private fun finish(set: () -> Unit) {
        val waiting: List<Pair<Executor, (PendingTask<*>) -> Unit>>
        synchronized(this) {
            check(!complete) { "Task is already complete" }
            set()
            complete = true
            waiting = ArrayList(listeners)
            listeners.clear()
        }
        for ((executor, listener) in waiting) executor.execute { listener(this) }
    }
}

/** Continuation that ignores a finished task's result. */
object ResultHandler : Runnable {
    override fun run() {}
}
