package app.inject;

import android.os.Handler;
import android.os.Looper;

import handlers.HandlerCallback;

public final class SingletonProvider implements ScopedFactory {
    public static SingletonProvider instance;
    public final Object value;

    public SingletonProvider(Object value) {
        this.value = value;
    }

    /**
     * The no-arg form uses a fresh Object as its value and builds a main-looper Handler with this
     * as the callback target.
     */
    public SingletonProvider() {
        this.value = new Object();
        new Handler(Looper.getMainLooper(), new HandlerCallback(0, this));
    }

    @Override
    public Object get() {
        return this.value;
    }
}
