// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.log;

import android.util.Log;
import com.datadog.android.log.internal.logger.LogHandler;
import com.datadog.android.Datadog;
import com.datadog.android.api.feature.FeatureSdkCore;
import com.datadog.android.log.internal.LogsFeature;

public final class Logger {
    public static final class Builder {
        public FeatureSdkCore sdkCore = Datadog.getInstance(null);
        public String serviceName = "android";
        public boolean networkInfoEnabled;
        public boolean logcatLogsEnabled;
        public float sampleRate = 100f;
        public int minDatadogLogsPriority = -1;

        /** Builds the handler of the logger; the remote service is not rebuilt, so its logs go to logcat. */
        public LogHandler buildDatadogHandler(FeatureSdkCore core, LogsFeature feature) {
            final String service = serviceName;
            final int minPriority = minDatadogLogsPriority;
            final boolean logcat = logcatLogsEnabled && feature != null;
            return (level, message, throwable, attributes) -> {
                if (!logcat || level < minPriority) return;
                String line = attributes.isEmpty() ? message : message + " " + attributes;
                Log.println(level, service, throwable == null ? line : line + "\n" + Log.getStackTraceString(throwable));
            };
        }
    }
}
