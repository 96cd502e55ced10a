// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android;

import android.content.Context;

import com.datadog.android.api.feature.FeatureSdkCore;
import com.datadog.android.core.configuration.Configuration;

/** The SDK entry point. */
public final class Datadog {
    /** Verbosity of the SDK's own logcat output. */
    public static int libraryVerbosity = Integer.MAX_VALUE;
    private static FeatureSdkCore core;

    public static synchronized FeatureSdkCore initialize(Context context, Configuration configuration) {
        if (core == null) core = new FeatureSdkCore(configuration);
        return core;
    }

    /** The core set up by initialize. */
    public static synchronized FeatureSdkCore getInstance(String name) {
        if (core == null) throw new IllegalStateException("Datadog no inicializado");
        return core;
    }
}
