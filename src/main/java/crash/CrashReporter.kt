package crash

import android.util.Log
import remotelog.RemoteLog

/** Records a worker's end and unexpected failures, sent like RemoteLog's lines. */
object CrashReporter {
    @JvmStatic fun log(tag: String, message: String) = RemoteLog.send(Log.INFO, tag, message, null)
    @JvmStatic fun recordError(message: String, throwable: Throwable?) = RemoteLog.send(Log.ERROR, RemoteLog.TAG, message, throwable)
}
