// Stand-in for the file logging library's time formatter (served only as an AAR); only the members this app calls.
package logtime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formats log timestamps in the given time zone. */
class TimeZoneFormatter(timeZone: TimeZone) {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply { this.timeZone = timeZone }

    @Synchronized fun format(millis: Long): String = format.format(Date(millis))
}
