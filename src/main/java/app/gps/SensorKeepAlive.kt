/*
 * Keeps a low-rate accelerometer listener registered on Android 14 and later so sensor callbacks
 * keep arriving, while the events themselves are discarded. startKeepAlive registers the listener
 * on its own HandlerThread and sets running; stopKeepAlive undoes both, and the running flag turns
 * repeated starts or stops into no-ops. Both methods optionally log through LoggerRegistry and
 * AppUtils.reportError, each gated by a stored flag.
 */
package app.gps

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.annotation.RequiresApi
import com.fenmelor.axservice.model.MyApp
import app.util.AppUtils
import logging.LoggerRegistry

@RequiresApi(Build.VERSION_CODES.Q)
class SensorKeepAlive(private val context: Context) : SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var thread: HandlerThread? = null

    /**
     * Volatile so that a value written on one thread is seen when checked from another; it becomes
     * true only after registration succeeds.
     */
    @Volatile
    private var running = false

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun startKeepAlive() {
        // The runtime check repeats the annotation's API 34 requirement, so callers on older
        // releases get a silent no-op.
        if (running || Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return

        val isTimberStatsEnabled: Boolean =
            AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")
        if (isTimberStatsEnabled) {
            val msgInfo = "Iniciando keep-alive del sensor para Android 14+."
            val logger = LoggerRegistry.logger
            logger.tag("SensorKeepAlive")
            logger.d(msgInfo)
        }

        val isDataDogStatsEnabled: Boolean =
            AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")
        if (isDataDogStatsEnabled) {
            val msgInfo = "Iniciando keep-alive del sensor para Android 14+."
            AppUtils.reportError("SensorKeepAlive", msgInfo, Log.INFO, null)
        }

        sensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // If the device has no accelerometer, nothing is registered and running stays false, so a
        // later start tries again and stop does nothing.
        val s = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (s != null) {
            sensor = s
            thread = HandlerThread("SensorKeepAliveThread").apply { start() }
            val handler: Handler = Handler(thread!!.getLooper())
            // The sampling period and max report latency are in microseconds: 200,000 µs is 200
            // ms, and 5,000,000 µs lets the sensor batch events for up to 5 s. Callbacks run on
            // the handler's thread, not the caller's.
            sensorManager?.registerListener(
                this, sensor,
                200_000,                           // intervalo (~200 ms)
                5 * 1000 * 1000,                   // maxReportLatency (~5 s)
                handler
            )
            running = true
        }
    }

    fun stopKeepAlive() {
        if (!running) return

        val isTimberStatsEnabled: Boolean =
            AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")
        if (isTimberStatsEnabled) {
            val msgInfo = "Deteniendo keep-alive del sensor."
            val logger = LoggerRegistry.logger
            logger.tag("SensorKeepAlive")
            logger.d(msgInfo)
        }

        val isDataDogStatsEnabled: Boolean =
            AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")
        if (isDataDogStatsEnabled) {
            val msgInfo = "Deteniendo keep-alive del sensor."
            AppUtils.reportError("SensorKeepAlive", msgInfo, Log.INFO, null)
        }

        sensorManager?.unregisterListener(this)
        // quitSafely lets callbacks already queued finish after the listener is unregistered; the
        // thread is then dropped so a later start creates a fresh one.
        thread?.quitSafely()
        thread = null
        running = false
    }


    override fun onSensorChanged(event: SensorEvent) {
        // No necesitas hacer nada aquí. El simple hecho de recibir esta llamada es suficiente.
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
