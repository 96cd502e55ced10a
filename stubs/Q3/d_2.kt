// Stand-in for kotlinx-coroutines-android's HandlerContext (internal short name); only the members this app calls.
@file:OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)

package Q3

import android.os.Handler
import android.os.Looper
import app.handler.CancelAction
import app.handler.HandlerDispatcher
import compat.DispatchTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

/** Dispatches to [handler]; with [invokeImmediately] work already on the handler's thread runs at once. */
class d_2(handler: Handler, private val invokeImmediately: Boolean) : HandlerDispatcher(handler) {
    override val immediate: MainCoroutineDispatcher
        get() = if (invokeImmediately) this else d_2(handler, true)

    override fun isDispatchNeeded(context: CoroutineContext) =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val task = DispatchTask { with(continuation) { resumeUndispatched(Unit) } }
        handler.postDelayed(task, timeMillis.coerceAtMost(Long.MAX_VALUE / 2))
        // A cancelled delay takes its task off the handler again.
        continuation.invokeOnCancellation { CancelAction(this, 0, task).invoke(it) }
    }
}
