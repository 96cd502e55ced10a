// Stand-in for Firebase (served only as an AAR; a sign-in/messaging service, not rebuilt); only the members this app calls.
// The registrar's creators hand out Firebase's executors: g background, e lite, a blocking, d the UI thread.
package com.google.firebase.concurrent;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.components.ComponentContainer;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorsRegistrar {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Firebase Background");
        thread.setDaemon(true);
        return thread;
    });

    public static Executor g(ComponentContainer container) {
        return BACKGROUND;
    }

    public static Executor e(ComponentContainer container) {
        return BACKGROUND;
    }

    public static Executor a(ComponentContainer container) {
        return BACKGROUND;
    }

    public static Executor d(ComponentContainer container) {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
