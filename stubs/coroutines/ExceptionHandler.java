// Stand-in for kotlinx-coroutines' Android exception pre-handler type (internal short name); only the members this app calls.
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/** A coroutine exception handler that hands an uncaught coroutine exception to the thread's handler. */
public interface ExceptionHandler extends CoroutineExceptionHandler {
    @Override
    default void handleException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
