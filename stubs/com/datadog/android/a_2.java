// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android;

import android.content.Context;
import datadogcore.FeatureHost;

/** Datadog: the SDK entry point. */
public final class a_2 {
    /** Verbosity of the SDK's own logcat output. */
    public static int c = Integer.MAX_VALUE;
    private static FeatureHost core;

    /** initialize(context, configuration) */
    public static synchronized FeatureHost b(Context context, com.datadog.android.core.configuration.a_2 configuration) {
        if (core == null) core = new FeatureHost(configuration);
        return core;
    }

    /** getInstance(name): the core set up by initialize. */
    public static synchronized FeatureHost a(String name) {
        if (core == null) throw new IllegalStateException("Datadog no inicializado");
        return core;
    }
}
