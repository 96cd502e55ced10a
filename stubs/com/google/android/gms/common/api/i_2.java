// Stand-in for Play services' GoogleApi (served only as an AAR); only the members this app calls:
// a client keeps its registered event listeners by key and removes them on request.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.internal.l_2;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class i_2 {
    protected final Context context;
    protected final h settings;
    private final Map<l_2, Runnable> listeners = new HashMap<>();

    public i_2(Context context, Activity activity, Object api, c_2 options, h settings) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.settings = settings;
    }

    /** Keeps the listener under its key; unregister runs when the key is removed. */
    protected final synchronized void doRegisterEventListener(l_2 key, Runnable unregister) {
        Runnable old = listeners.put(key, unregister);
        if (old != null) old.run();
    }

    /** Removes the listener under key; the task's result says whether one was registered. */
    public final Task<Boolean> doUnregisterEventListener(l_2 key, int methodKey) {
        Runnable unregister;
        synchronized (this) { unregister = listeners.remove(key); }
        if (unregister != null) unregister.run();
        return Task.forResult(unregister != null);
    }
}
