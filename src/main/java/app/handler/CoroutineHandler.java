package app.handler;

import coroutines.AbstractContextElement;
import coroutines.ExceptionHandler;
import keys.ExceptionHandlerKey;

/**
 * Context element registered under ExceptionHandlerKey.INSTANCE; _preHandler starts out pointing
 * at this instance.
 */
public final class CoroutineHandler extends AbstractContextElement implements ExceptionHandler {
    private volatile Object _preHandler = this;

    public CoroutineHandler() {
        super(ExceptionHandlerKey.INSTANCE);
    }
}
