// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.log.internal;

import com.datadog.android.api.feature.FeatureSdkCore;
import com.datadog.android.log.LogsConfiguration;

/** The "logs" feature registered on the SDK core. */
public final class LogsFeature {
    public final FeatureSdkCore core;
    public final LogsConfiguration settings;

    public LogsFeature(FeatureSdkCore core, LogsConfiguration settings) {
        this.core = core;
        this.settings = settings;
    }
}
