// Stand-in for the Timber file-tree library (served only as an AAR); only the members this app calls.
package filelog

import java.io.File
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.LogRecord
import logformat.LogLineFormatter
import timber.log.Timber

/** Builds a Timber tree that writes rotating files (fileName with %g, sizeLimit bytes, fileLimit files). */
class FileTreeBuilder {
    var dir = ""
    var fileName = "log%g.log"
    var sizeLimit = 1048576
    var fileLimit = 3
    var appendToFile = true
    var minPriority = 3
    var formatter = LogLineFormatter.shared

    fun build(): Timber.Tree {
        val handler = FileHandler(File(dir, fileName).path, sizeLimit, fileLimit, appendToFile)
        handler.formatter = formatter
        handler.level = Level.ALL
        val min = minPriority
        return object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (priority < min) return
                val record = LogRecord(if (priority >= 6) Level.SEVERE else if (priority == 5) Level.WARNING else Level.INFO, message)
                record.loggerName = tag
                record.parameters = arrayOf(priority)
                record.thrown = t
                handler.publish(record)
            }
        }
    }
}
