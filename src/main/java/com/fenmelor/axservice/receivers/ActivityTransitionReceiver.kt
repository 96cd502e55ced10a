package com.fenmelor.axservice.receivers

import app.commands.UserActivityTracker
import app.util.AppUtils
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.fenmelor.axservice.model.MyApp
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import logging.LoggerRegistry

/**
 * BroadcastReceiver que monitorea e interpreta las transiciones de actividad física del usuario.
 *
 * Recibe un [ActivityRecognitionResult] y actúa según el tipo y la confianza:
 * - Si la confianza es de al menos 75%, se emite el tipo al [UserActivityTracker.activityFlow]
 *   y se guarda en las preferencias `user_activity_prefs`.
 * - Si es menor, solo se registra en los logs.
 *
 * Acepta el resultado tanto serializado en bytes como parcelable dentro del intent.
 */
class ActivityTransitionReceiver : BroadcastReceiver() {

    /**
     * Se ejecuta cuando se recibe una actualización de actividad del usuario.
     *
     * Filtra y procesa el resultado de [ActivityRecognitionResult], y publica el tipo
     * de actividad a [UserActivityTracker.activityFlow] solo si la confianza es al menos 75%.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Processing continues when the extra key is present or c(intent) returns a non-empty
        // list. Only when both checks fail does the receiver log and return, leaving the tracker
        // and the preferences untouched.
        if (!(intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT") ||
                    !ActivityRecognitionResult.c(intent).isNullOrEmpty())) {
            Log.d("ActivityTransitionReceiver", "No hay resultado de reconocimiento de actividad.")
            // Each sink is gated by its own preference flag, read on every call. Logcat always
            // gets the message; the other two sinks get it only when their flag is set.
            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                val logger = LoggerRegistry.logger
                logger.tag("ActivityTransitionReceiver")
                logger.debug("No hay resultado de reconocimiento de actividad.")
            }
            if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) AppUtils.reportError("ActivityTransitionReceiver","No hay resultado de reconocimiento de actividad.",Log.DEBUG, null)
            return
        }

        // Extras are tried first. If there are no extras, or the extra is neither a ByteArray nor
        // an ActivityRecognitionResult, the result falls back to the last element of c(intent). It
        // is null if that list is null or empty.
        val result: ActivityRecognitionResult? = when {
            intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT") ||
                    !ActivityRecognitionResult.c(intent).isNullOrEmpty() -> {
                intent.extras?.let { extras ->
                    when (val data = extras.get("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT")) {
                        is ByteArray -> SafeParcelableSerializer.deserializeFromBytes(data, ActivityRecognitionResult.CREATOR)
                        is ActivityRecognitionResult -> data
                        else -> null
                    }
                }
            }
            else -> null
        } ?: ActivityRecognitionResult.c(intent)?.let { results ->
            if (results.isNotEmpty()) results.last() else null
        }

        // A null result ends processing with no log entry at all.
        result?.let {
            // Only the first probable activity is examined, and its confidence is compared against
            // the threshold.
            val mostProbable = it.probableActivities[0]
            val confidence = mostProbable.confidence

            // The threshold is inclusive: a value of 75 is published and stored, while 74 is only
            // logged.
            if (confidence >= 75) {
                val activityType = mostProbable.type
                Log.d("ActivityTransitionReceiver", "Actividad detectada: ${getActivityName(activityType)} con confianza $confidence%")
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val logger = LoggerRegistry.logger
                    logger.tag("ActivityTransitionReceiver")
                    logger.debug("Actividad detectada: ${getActivityName(activityType)} con confianza $confidence%")
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) AppUtils.reportError("ActivityTransitionReceiver","Actividad detectada: ${getActivityName(activityType)} con confianza $confidence%",Log.DEBUG, null)

                // Emission happens before the preference write, so collectors of activityFlow
                // receive the type even before the stored value is persisted.
                UserActivityTracker.activityFlow.value = activityType

                // apply() writes to disk asynchronously. The same key is overwritten each time, so
                // only the latest type that passed the threshold is kept.
                context.applicationContext.getSharedPreferences("user_activity_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("last_activity_type", activityType)
                    .apply()
            } else {
                Log.d("ActivityTransitionReceiver", "Actividad con baja confianza: ${getActivityName(mostProbable.type)}")
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                    val logger = LoggerRegistry.logger
                    logger.tag("ActivityTransitionReceiver")
                    logger.debug("Actividad con baja confianza: ${getActivityName(mostProbable.type)}")
                }
                if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) AppUtils.reportError("ActivityTransitionReceiver","Actividad con baja confianza: ${getActivityName(mostProbable.type)}",Log.DEBUG, null)
            }
        }
    }

    companion object {
        /**
         * Traduce el código numérico de actividad detectada por Google Play Services
         * en un nombre legible para logs o mensajes.
         *
         * @param activityType Código entero de tipo de actividad (como `DetectedActivity.IN_VEHICLE`).
         * @return Nombre amigable de la actividad. "Desconocida" si el código no está mapeado.
         */
        @JvmStatic
        fun getActivityName(activityType: Int): String {
            // Types not listed here, such as DetectedActivity.ON_FOOT or UNKNOWN, map to
            // "Desconocida".
            return when (activityType) {
                DetectedActivity.IN_VEHICLE -> "En Vehículo"
                DetectedActivity.ON_BICYCLE -> "En Bicicleta"
                DetectedActivity.TILTING -> "Inclinando"
                DetectedActivity.WALKING -> "Caminando"
                DetectedActivity.RUNNING -> "Corriendo"
                DetectedActivity.STILL -> "Quieto (Still)"
                else -> "Desconocida"
            }
        }
    }
}
