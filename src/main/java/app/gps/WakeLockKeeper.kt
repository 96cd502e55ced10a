/*
 * Owns one partial wake lock tagged with the package name plus ":GpsUnstickWakeLock" and exposes
 * it through lock; this class never acquires it and only releases it. release frees the lock only
 * when it is held, then reports the release or any failure to the logger and the error reporter,
 * each gated by its own stored flag.
 */
package app.gps

import android.content.Context
import android.os.PowerManager
import android.util.Log
import com.fenmelor.axservice.model.MyApp
import app.util.AppUtils
import logging.LoggerRegistry

class WakeLockKeeper(ctx: Context) {
    private val wakeLock: PowerManager.WakeLock
    val lock: PowerManager.WakeLock get() = wakeLock
    init {
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock =
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ctx.packageName + ":GpsUnstickWakeLock")
        // Not reference-counted, so a single release drops the lock no matter how many times it
        // was acquired.
        wakeLock.setReferenceCounted(false)
    }

    fun release() {
        try {
            // Checking isHeld first makes release a no-op, with no logging, when the lock was
            // never acquired or is already free.
            if (wakeLock.isHeld()) {
                wakeLock.release()

                val isTimberStatsEnabled: Boolean =
                    AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")
                if (isTimberStatsEnabled) {
                    val msgInfo = "WakeLock de seguridad liberado."
                    val logger = LoggerRegistry.logger
                    logger.tag("WakeLockKeeper")
                    logger.i(msgInfo)
                }

                val isDataDogStatsEnabled: Boolean =
                    AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")
                if (isDataDogStatsEnabled) {
                    val msgInfo = "WakeLock de seguridad liberado."
                    AppUtils.reportError("WakeLockKeeper", msgInfo, Log.WARN, null)
                }


            }
        } catch (ex: Exception) {

            // Failures are logged and swallowed, never rethrown, so callers need no try block
            // around release.
            val isTimberStatsEnabled: Boolean =
                AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")
            if (isTimberStatsEnabled) {
                val msgInfo = "Error al liberar WakeLock."
                val logger = LoggerRegistry.logger
                logger.tag("WakeLockKeeper")
                logger.error(msgInfo, ex)
            }

            val isDataDogStatsEnabled: Boolean =
                AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")
            if (isDataDogStatsEnabled) {
                val msgInfo = "Error al liberar WakeLock."
                AppUtils.reportError("WakeLockKeeper", msgInfo, Log.ERROR, ex)
            }

        }
    }
}
