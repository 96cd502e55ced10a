// Stand-in for the file logging library's line formatter (served only as an AAR); only the members this app calls.
package logformat

import java.io.PrintWriter
import java.io.StringWriter
import java.util.TimeZone
import java.util.logging.Formatter
import java.util.logging.LogRecord
import logtime.TimeZoneFormatter

/** One line per record: "time P/tag: message", then the stack trace if any. The Android priority is parameter 0. */
class LogLineFormatter : Formatter() {
    var clock = TimeZoneFormatter(TimeZone.getDefault())

    override fun format(record: LogRecord): String {
        val priority = record.parameters?.firstOrNull() as? Int ?: 4
        val line = "${clock.format(record.millis)} ${"??VDIWEA".getOrElse(priority) { '?' }}/${record.loggerName}: ${record.message}\n"
        val t = record.thrown ?: return line
        val sw = StringWriter()
        t.printStackTrace(PrintWriter(sw))
        return line + sw
    }

    companion object {
        @JvmField val shared = LogLineFormatter()
    }
}
