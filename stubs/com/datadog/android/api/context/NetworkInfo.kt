// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.api.context

class NetworkInfo {
    enum class Connectivity { NETWORK_NOT_CONNECTED, NETWORK_WIFI, NETWORK_MOBILE_OTHER, NETWORK_OTHER }
}
