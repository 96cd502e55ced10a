// Stand-in for Play services' GoogleApi (served only as an AAR); only the members this app calls:
// a client keeps its registered event listeners by key and removes them on request.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.internal.ListenerHolder.ListenerKey;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class GoogleApi {
    public static final class Settings {
        /** Callbacks on the main looper. */
        public static final Settings DEFAULT_SETTINGS = new Settings(android.os.Looper.getMainLooper());
        public final android.os.Looper looper;

        public Settings(android.os.Looper looper) { this.looper = looper; }
    }

    protected final Context context;
    protected final Settings settings;
    private final Map<ListenerKey, Runnable> listeners = new HashMap<>();

    public GoogleApi(Context context, Activity activity, Object api, Api.ApiOptions options, Settings settings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
    }

    /** Keeps the listener under its key; unregister runs when the key is removed. */
    protected final synchronized void doRegisterEventListener(ListenerKey key, Runnable unregister) {
        Runnable old = listeners.put(key, unregister);
        if (old != null) old.run();
    }

    /** Removes the listener under key; the task's result says whether one was registered. */
    public final Task<Boolean> doUnregisterEventListener(ListenerKey key, int methodKey) {
        Runnable unregister;
        synchronized (this) { unregister = listeners.remove(key); }
        if (unregister != null) unregister.run();
        return Task.forResult(unregister != null);
    }
}
