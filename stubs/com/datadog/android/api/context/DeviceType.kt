// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.api.context

enum class DeviceType { MOBILE, TABLET, TV, OTHER }
