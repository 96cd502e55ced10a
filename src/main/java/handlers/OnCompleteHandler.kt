package handlers

import android.util.Log
import com.datadog.android.log.internal.logger.LogHandler

/**
 * Small callbacks of MyApp, picked by kind: 5 is the log handler that drops everything (a Datadog
 * logger sampled out), 10 hears the end of the Firebase user deletion, 6 is MyApp.handler.
 */
class OnCompleteHandler(private val kind: Int) : LogHandler, (Any?) -> Unit {
    override fun handleLog(level: Int, message: String, throwable: Throwable?, attributes: Map<String, Any?>) {}

    override fun invoke(result: Any?) {
        Log.d("MyApp", "Tarea terminada ($kind): $result")
    }
}
