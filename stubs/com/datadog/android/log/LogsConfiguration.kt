// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.log

/** The logs configuration with its defaults. */
class LogsConfiguration
