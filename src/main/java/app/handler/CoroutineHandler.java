package app.handler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Context element registered under CoroutineExceptionHandler.Key; _preHandler starts out pointing
 * at this instance.
 */
public final class CoroutineHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    private volatile Object _preHandler = this;

    public CoroutineHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /** Hands an uncaught coroutine exception to the thread's handler. */
    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
