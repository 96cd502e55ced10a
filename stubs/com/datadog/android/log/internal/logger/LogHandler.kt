// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.log.internal.logger

/** Receives the logs of a Datadog logger. */
interface LogHandler {
    fun handleLog(level: Int, message: String, throwable: Throwable?, attributes: Map<String, Any?>)
}
