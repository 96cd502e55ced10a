// Stand-in for the Datadog Android SDK (served only as an AAR); only the members this app calls.
package com.datadog.android.api

/** The SDK's own diagnostics logger. */
fun interface InternalLogger {
    enum class Level { VERBOSE, DEBUG, INFO, WARN, ERROR }
    enum class Target { USER, MAINTAINER, TELEMETRY }

    fun log(level: Level, targets: List<Target>, messageBuilder: () -> String, throwable: Throwable?)
}
