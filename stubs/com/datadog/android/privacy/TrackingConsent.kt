// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.privacy

enum class TrackingConsent { GRANTED, NOT_GRANTED, PENDING }
