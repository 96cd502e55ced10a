package app.handler;

import kotlin.Unit;

import compat.DispatchTask;

import kotlin.jvm.functions.Function1;

public final class CancelAction implements Function1<Object, Object> {
    public final int kind;
    public final Object target;
    public final Object handler;

    public CancelAction(Object target, int kind, Object handler) {
        this.kind = kind;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Throwable cause = (Throwable) value;
        // Kind 0 removes the pending DispatchTask from the dispatcher's handler so it does not run
        // later. Every other kind takes the default branch.
        switch (kind) {
            case 0: {
                ((HandlerDispatcher) this.target).handler.removeCallbacks((DispatchTask) handler);
                return Unit.INSTANCE;
            }
            default: {
                ((kotlinx.coroutines.sync.Mutex) this.target).unlock(null);
                return Unit.INSTANCE;
            }
        }
    }
}
