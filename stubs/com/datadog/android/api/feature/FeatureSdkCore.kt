// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.api.feature

import com.datadog.android.core.configuration.Configuration
import com.datadog.android.log.internal.LogsFeature

/** The SDK core that holds the registered features by name. */
class FeatureSdkCore(val configuration: Configuration) {
    /** A registered feature. */
    class FeatureScope(private val feature: Any) {
        fun unwrap(): Any = feature
    }

    private val features = HashMap<String, FeatureScope>()

    @Synchronized fun registerFeature(feature: LogsFeature) { features["logs"] = FeatureScope(feature) }

    @Synchronized fun getFeature(name: String): FeatureScope? = features[name]
}
