// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.log.internal;

import datadogcore.FeatureHost;
import datadoglogs.LogsSettings;

/** LogsFeature: the "logs" feature registered on the SDK core. */
public final class a_2 {
    public final FeatureHost core;
    public final LogsSettings settings;

    public a_2(FeatureHost core, LogsSettings settings) {
        this.core = core;
        this.settings = settings;
    }
}
