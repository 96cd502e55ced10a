// Stand-in for androidx.work (WorkManager, served only as an AAR); only the members this app calls.
// Each request really runs: the worker is built with its (Context, WorkerParameters) constructor and its
// doWork() runs in a coroutine after the initial delay; unique names keep their policy, tags cancel.
package androidx.work

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

enum class ExistingWorkPolicy { REPLACE, KEEP }

enum class OutOfQuotaPolicy { RUN_AS_NON_EXPEDITED_WORK_REQUEST, DROP_WORK_REQUEST }

class WorkerParameters internal constructor(val id: UUID, val tags: Set<String>, val runAttemptCount: Int)

class ForegroundInfo @JvmOverloads constructor(
    val notificationId: Int,
    val notification: Notification,
    val foregroundServiceType: Int = 0,
)

abstract class ListenableWorker(appContext: Context, params: WorkerParameters) {
    val applicationContext: Context = appContext
    val id: UUID = params.id
    val tags: Set<String> = params.tags
    val runAttemptCount: Int = params.runAttemptCount

    sealed class Result {
        class Success : Result()
        class Failure : Result()
        class Retry : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun failure(): Result = Failure()
            @JvmStatic fun retry(): Result = Retry()
        }
    }
}

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    internal var foregroundId: Int? = null

    abstract suspend fun doWork(): Result

    open suspend fun getForegroundInfo(): ForegroundInfo =
        throw IllegalStateException("Not implemented")

    /** Runs the work as a foreground service: its notification is shown until the work ends. */
    suspend fun setForeground(foregroundInfo: ForegroundInfo) {
        // Only a notification is posted here, while the library starts its foreground service with
        // it.
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(foregroundInfo.notificationId, foregroundInfo.notification)
        foregroundId = foregroundInfo.notificationId
    }
}

open class WorkRequest internal constructor(
    val workerClass: Class<out ListenableWorker>,
    val tags: Set<String>,
    val initialDelayMillis: Long,
    val expedited: Boolean,
    val outOfQuotaPolicy: OutOfQuotaPolicy?,
) {
    val id: UUID = UUID.randomUUID()
}

class OneTimeWorkRequest private constructor(b: Builder) :
    WorkRequest(b.workerClass, b.tags.toSet(), b.delayMillis, b.outOfQuotaPolicy != null, b.outOfQuotaPolicy) {

    class Builder(internal val workerClass: Class<out ListenableWorker>) {
        internal val tags = LinkedHashSet<String>()
        internal var delayMillis = 0L
        internal var outOfQuotaPolicy: OutOfQuotaPolicy? = null

        fun addTag(tag: String) = apply { tags += tag }
        fun setInitialDelay(duration: Long, timeUnit: TimeUnit) = apply { delayMillis = timeUnit.toMillis(duration) }
        /**
         * Only the policy is stored, and an expedited request then runs like any other; the
         * library runs it first and, below API 31, as a foreground service through
         * getForegroundInfo.
         */
        fun setExpedited(policy: OutOfQuotaPolicy) = apply { outOfQuotaPolicy = policy }
        fun build() = OneTimeWorkRequest(this)
    }
}

@Suppress("FunctionName")
inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder() = OneTimeWorkRequest.Builder(W::class.java)

class WorkManager private constructor(private val context: Context) {
    private class Work(val request: WorkRequest, val uniqueName: String?) {
        var job: Job? = null
    }

    // Work lives only in memory and nothing survives the process, while the library keeps requests
    // in a database and reschedules them.
    private val works = ArrayList<Work>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun enqueue(request: WorkRequest) = start(request, null)

    /** KEEP leaves unfinished work of that name alone; REPLACE cancels it and enqueues the new request. */
    @Synchronized
    fun enqueueUniqueWork(uniqueWorkName: String, existingWorkPolicy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        val existing = works.filter { it.uniqueName == uniqueWorkName }
        if (existing.isNotEmpty() && existingWorkPolicy == ExistingWorkPolicy.KEEP) return
        cancel(existing)
        start(request, uniqueWorkName)
    }

    @Synchronized
    fun cancelAllWorkByTag(tag: String) = cancel(works.filter { tag in it.request.tags })

    @Synchronized
    fun cancelUniqueWork(uniqueWorkName: String) = cancel(works.filter { it.uniqueName == uniqueWorkName })

    private fun cancel(list: List<Work>) {
        works.removeAll(list)
        list.forEach { it.job?.cancel() }
    }

    @Synchronized
    private fun start(request: WorkRequest, uniqueName: String?) {
        val work = Work(request, uniqueName)
        works += work
        work.job = scope.launch {
            try {
                delay(request.initialDelayMillis)
                // Backoff doubles with each retry, 30 s, then 60 s, then 120 s, until the shift
                // stops at 10 (30,720 s, about 8.5 h) from the eleventh retry on; the library caps
                // it at 5 hours.
                var attempt = 0
                // A retry runs a new worker after an exponential backoff from 30 s, as WorkManager's default.
                while (runWorker(request, attempt) is ListenableWorker.Result.Retry) delay(30_000L shl minOf(attempt++, 10))
            } finally {
                synchronized(this@WorkManager) { works.remove(work) }
            }
        }
    }

    private suspend fun runWorker(request: WorkRequest, attempt: Int): ListenableWorker.Result {
        // Only a CoroutineWorker runs here; the library runs any ListenableWorker through its
        // startWork.
        val worker = request.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java)
            .newInstance(context, WorkerParameters(request.id, request.tags, attempt)) as? CoroutineWorker
            ?: throw IllegalArgumentException("${request.workerClass.name} is not a CoroutineWorker")
        try {
            return worker.doWork()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("WM-WorkerWrapper", "Work ${request.id} failed", e)
            return ListenableWorker.Result.failure()
        } finally {
            // The foreground service stops with its work, taking its notification with it.
            worker.foregroundId?.let {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(it)
            }
        }
    }

    companion object {
        private var instance: WorkManager? = null

        /** One instance per application (a new application, as in each Robolectric test, gets a new one). */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManager {
            val app = context.applicationContext ?: context
            return instance?.takeIf { it.context === app } ?: WorkManager(app).also { instance = it }
        }
    }
}
