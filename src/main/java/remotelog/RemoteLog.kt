package remotelog

import android.util.Log
import app.util.AppUtils
import com.fenmelor.axservice.model.MyApp
import timber.log.Timber

/**
 * Sends a worker's log line to the log file (Timber) and to Datadog, each only while its
 * preference switch is on. The caller writes the logcat line itself.
 */
object RemoteLog {
    const val TAG = "TAG_WORKERS"

    @JvmStatic fun send(priority: Int, tag: String, message: String, throwable: Throwable?) {
        val app = MyApp.getInstance()
        if (AppUtils.getLogSettingFlag(app, "pref_shared_timber_key")) Timber.tag(tag).log(priority, throwable, message)
        if (AppUtils.getLogSettingFlag(app, "pref_shared_datadog_key")) AppUtils.reportError(tag, message, priority, throwable)
    }

    @JvmStatic fun debug(tag: String, message: String) = send(Log.DEBUG, tag, message, null)
    @JvmStatic fun info(tag: String, message: String) = send(Log.INFO, tag, message, null)
    @JvmStatic fun warn(message: String) = send(Log.WARN, TAG, message, null)
    @JvmStatic fun error(message: String, throwable: Throwable?) = send(Log.ERROR, TAG, message, throwable)
}
