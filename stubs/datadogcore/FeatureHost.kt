// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package datadogcore

import com.datadog.android.core.configuration.a_2 as Configuration
import com.datadog.android.log.internal.a_2 as LogsFeature

/** The SDK core that holds the registered features by name. */
class FeatureHost(val configuration: Configuration) {
    /** A registered feature; b is the feature itself. */
    class Scope(@JvmField val b: Any)

    private val features = HashMap<String, Scope>()

    @Synchronized fun registerFeature(feature: LogsFeature) { features["logs"] = Scope(feature) }

    @Synchronized fun getFeature(name: String): Scope? = features[name]
}
