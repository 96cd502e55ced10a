// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.log;

import android.util.Log;
import com.datadog.android.log.internal.logger.LogHandler;
import datadogcore.FeatureHost;

/** Logger.Builder: a = sdk core, b = service name, c = network info, d = logcat logs, f = sample rate, g = min priority. */
public final class a_2 {
    public FeatureHost a = com.datadog.android.a_2.a(null);
    public String b = "android";
    public boolean c;
    public boolean d;
    public float f = 100f;
    public int g = -1;

    /** Builds the handler of the logger; the remote service is not rebuilt, so its logs go to logcat. */
    public LogHandler a(FeatureHost core, com.datadog.android.log.internal.a_2 feature) {
        final String service = b;
        final int minPriority = g;
        final boolean logcat = d && feature != null;
        return (level, message, throwable, attributes) -> {
            if (!logcat || level < minPriority) return;
            String line = attributes.isEmpty() ? message : message + " " + attributes;
            Log.println(level, service, throwable == null ? line : line + "\n" + Log.getStackTraceString(throwable));
        };
    }
}
