// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.api.context

data class NetworkInfo(
    val connectivity: Connectivity, val carrierName: String?, val carrierId: Long?, val upKbps: Long?,
    val downKbps: Long?, val strength: Long?, val cellularTechnology: String?
) {
    enum class Connectivity { NETWORK_NOT_CONNECTED, NETWORK_WIFI, NETWORK_MOBILE_OTHER, NETWORK_OTHER }
}
