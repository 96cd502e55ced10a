// Stand-in for Play services' Task (served only as an AAR); only the members this app calls. The
// stand-in clients answer at once, so a task is created complete.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) { this.result = result; this.exception = exception; }

    public static <T> Task<T> forResult(T result) { return new Task<>(result, null); }

    public static <T> Task<T> forException(Exception e) { return new Task<>(null, e); }

    public boolean isSuccessful() { return exception == null; }

    public T getResult() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Exception getException() { return exception; }

    /** Runs the continuation on the executor once complete (here: at once). */
    public Task<T> continueWith(Executor executor, Object continuation) {
        if (continuation instanceof Runnable) executor.execute((Runnable) continuation);
        return this;
    }
}
