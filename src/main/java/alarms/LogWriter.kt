package alarms

import com.datadog.android.log.internal.logger.LogHandler

/** MyApp.logger: the remote (Datadog) logger; the tag travels as an attribute of the log. */
class LogWriter(private val handler: LogHandler) {
    fun log(priority: Int, tag: String, message: String, throwable: Throwable?) =
        handler.handleLog(priority, message, throwable, mapOf("tag" to tag))
}
