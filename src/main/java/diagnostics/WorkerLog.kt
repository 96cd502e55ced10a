package diagnostics

import android.util.Log
import remotelog.RemoteLog

/** Log lines of the location worker's event handling, sent like RemoteLog's. */
object WorkerLog {
    @JvmStatic fun info(tag: String, message: String) = RemoteLog.send(Log.INFO, tag, message, null)
    @JvmStatic fun warning(message: String) = RemoteLog.send(Log.WARN, RemoteLog.TAG, message, null)
}
