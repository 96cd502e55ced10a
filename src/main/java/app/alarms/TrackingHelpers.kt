package app.alarms

import app.db.DatabaseHolder
import app.events.TrackingEvent
import app.events.TrackingListener
import logging.LoggerRegistry
import app.user.UserInfo
import app.commands.SessionHelper
import app.util.AppUtils
import com.fenmelor.axservice.model.MyApp
import com.fenmelor.axservice.receivers.DailyTaskReceiver
import com.fenmelor.axservice.receivers.StopTrackingReceiver
import com.fenmelor.axservice.workers.HttpWorker
import com.fenmelor.axservice.workers.LocationWorker
import com.fenmelor.axservice.workers.PhoneStateWorker
import com.datadog.android.api.InternalLogger
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Log
import android.view.View
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import java.io.Closeable
import java.io.EOFException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

abstract class TrackingHelpers : TrackingListener {
    override fun onAnimationCancel(view: View) {
    }

    override fun onAnimationStart(view: View) {
    }

    abstract fun onError(exception: Throwable)
    abstract fun onEvent(event: TrackingEvent)

    companion object {
        // Request codes 1001..1005 and a bare DailyTaskReceiver intent must match
        // scheduleDailyTask exactly. PendingIntent lookup compares the request code and the
        // intent, so any mismatch finds nothing.
        @JvmStatic
        fun cancelStartAlarms(context: Context) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            Log.w("TAG_ALARMSSCHEDULER", "====== Intentando cancelar 5 alarmas consecutivas ======")

            var logMessage = "====== Intentando cancelar 5 alarmas consecutivas ======";
            if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                LoggerRegistry.appLogger.apply {
                    setTag("TAG_ALARMSSCHEDULER")
                    warn(logMessage)
                }

            if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.WARN, null)

            for (i in 0 until 5) {
                val requestCode = 1001 + i
                val intent =
                    Intent(context, DailyTaskReceiver::class.java)
                // FLAG_NO_CREATE: solo devuelve la alarma si ya estaba programada
                val pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )
                // With FLAG_NO_CREATE, null means no such alarm exists, and that code is skipped.
                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent)
                    // Cancelling the PendingIntent as well as the alarm means a later
                    // FLAG_NO_CREATE lookup for this code returns null.
                    pendingIntent.cancel()
                    Log.w("TAG_ALARMSSCHEDULER", "Alarma de inicio cancelada (RC: $requestCode)")

                    logMessage = "Alarma de inicio cancelada (RC: $requestCode)";
                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                        LoggerRegistry.appLogger.apply {
                            setTag("TAG_ALARMSSCHEDULER")
                            warn(logMessage)
                        }

                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                        AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.WARN, null)
                }
            }
        }

        // Request codes 2000..2004 and a bare StopTrackingReceiver intent must match
        // scheduleStopTracking.
        @JvmStatic
        fun cancelStopAlarms(context: Context) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            Log.w("TAG_ALARMSSCHEDULER", "====== Intentando cancelar 5 alarmas de DETENCIÓN ======")

            var logMessage = "====== Intentando cancelar 5 alarmas de DETENCIÓN ======";
            if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                LoggerRegistry.appLogger.apply {
                    setTag("TAG_ALARMSSCHEDULER")
                    warn(logMessage)
                }

            if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.WARN, null)

            for (i in 0 until 5) {
                val requestCode = 2000 + i
                val intent =
                    Intent(context, StopTrackingReceiver::class.java)
                // FLAG_NO_CREATE: solo devuelve la alarma si ya estaba programada
                val pendingIntent = PendingIntent.getBroadcast(
                    context, requestCode, intent,
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                )

                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent)
                    pendingIntent.cancel()
                    Log.w("TAG_ALARMSSCHEDULER", "Alarma de detención cancelada (RC: $requestCode)")

                    logMessage = "Alarma de detención cancelada (RC: $requestCode)";
                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                        LoggerRegistry.appLogger.apply {
                            setTag("TAG_ALARMSSCHEDULER")
                            warn(logMessage)
                        }

                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                        AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.WARN, null)
                } else {
                    Log.w(
                        "TAG_ALARMSSCHEDULER",
                        "No se encontró una alarma de DETENCIÓN para cancelar (RC: $requestCode)"
                    )

                    logMessage = "No se encontró una alarma de DETENCIÓN para cancelar (RC: $requestCode)";
                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                        LoggerRegistry.appLogger.apply {
                            setTag("TAG_ALARMSSCHEDULER")
                            warn(logMessage)
                        }

                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                        AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.WARN, null)
                }
            }
        }

        // With no pending throwable, a failure from close() propagates. With one, the close
        // failure is attached as suppressed, so the original throwable stays the primary error.
        fun closeQuietly(closeable: Closeable?, throwable: Throwable?) {
            if (closeable != null) {
                if (throwable == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        throwable.addSuppressed(closeException)
                    }
                }
            }
        }

        // The coroutine does not start until the returned continuation is resumed. Being
        // unintercepted, it runs on the resuming thread, not through the context's dispatcher.
        fun <R, T> createCoroutine(
            block: suspend R.() -> T,
            receiver: R,
            completion: Continuation<T>
        ): Continuation<Unit> = block.createCoroutineUnintercepted(receiver, completion)

        @JvmStatic
        fun enqueueWorkers(context: Context) {
            val workManager = WorkManager.getInstance(context)
            val policy = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST

            // Each request is expedited. Once the expedited quota is used up, it still runs as
            // ordinary work rather than being rejected.
            val locationWorkRequest = OneTimeWorkRequest.Builder(LocationWorker::class.java).apply {
                setExpedited(policy)
                addTag("work_location")
            }.build()

            val httpWorkRequest = OneTimeWorkRequest.Builder(HttpWorker::class.java).apply {
                setExpedited(policy)
                addTag("work_http")
            }.build()

            val phoneStateWorkRequest = OneTimeWorkRequest.Builder(PhoneStateWorker::class.java).apply {
                setExpedited(policy)
                addTag("work_phone")
            }.build()

            // Encola cada solicitud como trabajo único con su nombre
            workManager.enqueueUniqueWork("work_location", ExistingWorkPolicy.REPLACE, locationWorkRequest)
            workManager.enqueueUniqueWork("work_http", ExistingWorkPolicy.REPLACE, httpWorkRequest)
            workManager.enqueueUniqueWork("work_phone", ExistingWorkPolicy.REPLACE, phoneStateWorkRequest)
        }

        // Devuelve el valor (1..3) cuya posición coincide con target; 1 si ninguno coincide
        fun findMatchingValue(target: Int): Int {
            // For example, 0 gives 1, 1 gives 2 and 2 gives 3. Any other target, including a
            // negative one, gives 1.
            val values = intArrayOf(1, 2, 3)
            for (value in values) {
                if (value - 1 == target) {
                    return value
                }
            }
            return 1
        }

        // Looks up the name first as given, then wrapped in backticks. For example, "id" is
        // retried as "`id`". The exception lists the available columns, or "unknown" if they
        // cannot be read.
        fun `getColumnIndexOrThrow`(cursor: Cursor, name: String?): Int {
            var index = cursor.getColumnIndex(name)
            if (index >= 0) {
                return index
            } else {
                index = cursor.getColumnIndex("`$name`")
                if (index >= 0) return index
            }
            val columnNames = try {
                cursor.columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }

            throw IllegalArgumentException("column '$name' does not exist. Available columns: $columnNames")
        }

        fun getSupportDatabase(
            reference: DatabaseHolder,
            db: SQLiteDatabase
        ): FrameworkSQLiteDatabase {
            // The wrapper is reused while its n is this same db. Otherwise a new
            // FrameworkSQLiteDatabase is created and stored back into reference.
            var support = reference.cachedDatabase as FrameworkSQLiteDatabase?
            if (support == null || support.n != db) {
                support = FrameworkSQLiteDatabase(db)
                reference.cachedDatabase = support
            }
            return support
        }

        // Wraps the continuation with the interceptor from its context, so resumption goes through
        // that dispatcher.
        fun interceptContinuation(continuation: Continuation<Any?>): Continuation<Any?> =
            continuation.intercepted()

        // Both too few and too many arguments are tolerated. ("a %s b %s", 1, 2, 3) gives "a 1 b 2
        // [3]". ("%s and %s", x) gives "x and %s".
        fun `lenientFormat`(
            template: String,
            vararg args: Any?
        ): String {
            // Los argumentos se sustituyen en el propio arreglo por su texto
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>

            // A null becomes "null". An argument whose toString() throws is replaced by a
            // description of that exception, so formatting itself never fails because of an
            // argument.
            for (index in values.indices) {
                val arg = values[index]
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        val objectToString =
                            arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }

            // The extra 16 characters per argument only sizes the buffer. The output is not
            // limited to this length.
            val builder = StringBuilder(template.length + 16 * values.size)
            var templateStart = 0

            var argIndex = 0
            var placeholderStart = -1
            while (argIndex < values.size && (template.indexOf("%s", templateStart)
                    .also { placeholderStart = it }) != -1
            ) {
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[argIndex])
                // Skips the two characters of "%s" so the next search starts after this
                // placeholder.
                templateStart = placeholderStart + 2
                ++argIndex
            }

            builder.append(template, templateStart, template.length)
            // Arguments left over once the placeholders run out are appended in brackets,
            // separated by commas.
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex++])

                while (argIndex < values.size) {
                    builder.append(", ")
                    builder.append(values[argIndex++])
                }

                builder.append(']')
            }

            return builder.toString()
        }

        // A single-element context either loses its only element, leaving EmptyCoroutineContext,
        // or stays unchanged.
        fun minusKey(
            element: CoroutineContext.Element,
            key: CoroutineContext.Key<*>
        ): CoroutineContext =
            if (element.key == key) EmptyCoroutineContext else element

        fun plus(
            element: CoroutineContext.Element,
            context: CoroutineContext
        ): CoroutineContext {
            if (context == EmptyCoroutineContext) {
                return element
            }
            // The fold starts from element and adds each entry of context. Where context has an
            // element with the same key, that element replaces the one passed in.
            return context.fold<CoroutineContext>(element) { acc, item -> acc + item }
        }

        // Ejecuta el bloque hasta 3 veces, esperando delayNanos entre intentos, hasta que devuelva true
        fun retryWithDelay(delayNanos: Long, internalLogger: InternalLogger, block: () -> Boolean) {
            // Starting one full delay in the past lets the first attempt run at once. Later
            // attempts run only after delayNanos has passed since the previous one. The loop spins
            // and does not sleep. For example, a delay of 1 s gives attempts at about 0 s, 1 s and
            // 2 s.
            var lastAttemptNanos = System.nanoTime() - delayNanos
            var attempt = 1
            var succeeded = false
            while (attempt <= 3 && !succeeded) {
                // Elapsed time is taken as a difference of nanoTime values, so it does not depend
                // on the clock's origin.
                if (System.nanoTime() - lastAttemptNanos >= delayNanos) {
                    // An exception counts as a failed attempt, just like false. If all three
                    // attempts fail, the method returns without reporting anything to the caller.
                    succeeded = try {
                        block()
                    } catch (e: Exception) {
                        internalLogger.log(
                            InternalLogger.Level.ERROR,
                            listOf(InternalLogger.Target.MAINTAINER, InternalLogger.Target.TELEMETRY),
                            { "Operation failed, retrying." },
                            e
                        )
                        false
                    }
                    lastAttemptNanos = System.nanoTime()
                    attempt++
                }
            }
        }

        /** The tracking settings saved in "config" become the ones kept in memory (SessionHelper). */
        @JvmStatic
        fun applySettings(context: Context) {
            val config = context.getSharedPreferences("config", Context.MODE_PRIVATE)
            config.getString("frec_track", null)?.let { SessionHelper.lastUpdateTime = it.toDouble().toLong() }
            config.getString("frec_envio", null)?.let { SessionHelper.cachedValue = it.toDouble() }
            config.getString("hora_ini", null)?.let { SessionHelper.sessionToken = it }
            config.getString("hora_fin", null)?.let { SessionHelper.sessionUser = it }
        }

        /**
         * Programa 5 alarmas consecutivas (una por día) para iniciar el rastreo
         * a la hora indicada o, si no se indica, a la hora de inicio configurada.
         */
        @JvmStatic
        fun scheduleDailyTask(context: Context, horaTracking: String?) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Cancela alarmas existentes para evitar duplicados
            cancelStartAlarms(context)

            val startTimeCalendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()

                try {
                    if (horaTracking == null) {
                        val horaOficial = MyApp.getInstance().getStartTime()
                        val prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                        val hora = prefs.getString("hora_ini", horaOficial)!!

                        // Both "7:30" and "7.30" give 7 h 30 min, and "8" gives 8:00. A value that
                        // is not numeric, or a missing preference with a null startTime, throws
                        // and falls through to the 08:00 default.
                        val code = hora.replace(":", ".").split(".")
                        val hours = if (code.isNotEmpty()) code[0].toInt() else 8
                        val minutes = if (code.size > 1) code[1].toInt() else 0
                        set(Calendar.HOUR_OF_DAY, hours)
                        set(Calendar.MINUTE, minutes)
                        set(Calendar.SECOND, 0)
                    } else {
                        val tempHora = horaTracking.replace(":", ".").split(".")
                        val hours = if (tempHora.isNotEmpty()) tempHora[0].toInt() else 8
                        val minutes = if (tempHora.size > 1) tempHora[1].toInt() else 0

                        set(Calendar.HOUR_OF_DAY, hours)
                        set(Calendar.MINUTE, minutes)
                        set(Calendar.SECOND, 0)
                    }
                } catch (e: Exception) {
                    // Any parsing failure leaves the start at 08:00:00.000 today. It is then moved
                    // to tomorrow if that time has passed.
                    Log.e(
                        "TAG_ALARMSSCHEDULER",
                        "Error al obtener la hora de inicio. (scheduleDailyTask). Setando las default"
                    )
                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                        LoggerRegistry.appLogger.apply {
                            setTag("TAG_ALARMSSCHEDULER")
                            error("Error al obtener la hora de inicio. (scheduleDailyTask). Setando las default")
                        }

                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                        AppUtils.reportError(
                            "TAG_ALARMSSCHEDULER",
                            "Error al obtener la hora de inicio. (scheduleDailyTask). Setando las default",
                            Log.ERROR,
                            null
                        )
                    set(Calendar.HOUR_OF_DAY, 8)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }

                // For example, at 10:00 with a start of 09:00, the series begins tomorrow at
                // 09:00. A time still ahead today starts the series today.
                if (before(Calendar.getInstance())) { // Si la hora ya pasó hoy
                    add(Calendar.DATE, 1) // Programar para mañana
                }
            }
            val alarmFormat = SimpleDateFormat("dd/MM/yyyy HH:mm a", Locale.getDefault())

            // Programa varias alarmas consecutivas
            Log.i(
                "TAG_ALARMSSCHEDULER",
                "====== Programando 5 alarmas consecutivas ======"
            )

            var logMessage ="====== Programando 5 alarmas consecutivas ======";
            if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                LoggerRegistry.appLogger.apply {
                    setTag("TAG_ALARMSSCHEDULER")
                    info(logMessage)
                }

            if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.INFO, null)

            // Alarm i fires i days after the first one, so five consecutive days are covered.
            // Re-scheduling with FLAG_UPDATE_CURRENT replaces the same five request codes rather
            // than adding more.
            for (i in 0 until 5) {
                // Un requestCode único por cada alarma en la serie
                val requestCode = 1001 + i
                val dailyTaskIntent =
                    Intent(
                        context,
                        DailyTaskReceiver::class.java
                    )
                val dailyTaskPI = PendingIntent.getBroadcast(
                    context, requestCode, dailyTaskIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Clonamos la hora inicial y la movemos 'i' días hacia adelante
                val alarmTimeMillis = startTimeCalendar.clone() as Calendar
                alarmTimeMillis.add(Calendar.DATE, i)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // This check runs on the first iteration after cancelStartAlarms has already
                    // run. Without the exact-alarm permission, the method returns with no start
                    // alarms scheduled at all.
                    if (!alarmManager.canScheduleExactAlarms()) {
                        Log.w(
                            "TAG_ALARMSSCHEDULER",
                            "No se tiene permiso para programar alarmas exactas (SCHEDULE_EXACT_ALARM)."
                        )
                        return
                    }
                }

                // RTC_WAKEUP wakes the device at wall-clock time, and AllowWhileIdle lets the
                // alarm fire in Doze.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    alarmTimeMillis.timeInMillis,
                    dailyTaskPI
                )
                val scheduledTimeStr = alarmFormat.format(alarmTimeMillis.time)

                Log.i(
                    "TAG_ALARMSSCHEDULER",
                    "Alarma ${i + 1}/5 programada para INICIAR el tracking: $scheduledTimeStr (RC: $requestCode)"
                )

                logMessage = "Alarma ${i+1}/5 programada para INICIAR el tracking: $scheduledTimeStr (RC: $requestCode)";
                if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                    LoggerRegistry.appLogger.apply {
                    setTag("TAG_ALARMSSCHEDULER")
                    info(logMessage)
                    }

                if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                        AppUtils.reportError("TAG_ALARMSSCHEDULER", logMessage, Log.INFO, null)
            }
        }

        @JvmStatic
        fun scheduleStopTracking(context: Context, horaTracking:String?) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Primero, cancela cualquier alarma de detención programada previamente
            cancelStopAlarms(context)

            // Obtener la hora de fin desde las preferencias
            val endTimeCalendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                try {
                    if (horaTracking == null) {
                        // Leer las horas de fin. Si no existen, usar 17:00 e 17:00 como valor por defecto.
                        val prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                        // Both end times default to "17.00" when the preference is missing. Either
                        // a ':' or a '.' separator is accepted.
                        val stopTime = prefs.getString("hora_fin", "17.00")!!
                        val stopTimeVesp = prefs.getString("hora_fin_vesp", "17.00")!!

                        // Procesar la hora de fin de la mañana
                        val codeStop = stopTime.replace(":", ".").split(".")
                        var hour = if (codeStop.isNotEmpty()) codeStop[0].toInt() else 17
                        var minute = if (codeStop.size > 1) codeStop[1].toInt() else 0

                        val codeStopVesp = stopTimeVesp.replace(":", ".").split(".")

                        // Procesar la hora de fin de la tarde

                        var hs: Int
                        var ms: Int

                        val hoursV = if (codeStopVesp.isNotEmpty()) codeStopVesp[0].toInt() else 17
                        val minutesV = if (codeStopVesp.size > 1) codeStopVesp[1].toInt() else 0

                        // Se usa la hora de fin más tardía
                        if (hoursV > 0 && (hoursV > hour || (hoursV == hour && minutesV > minute))) {
                            hs = hoursV
                            ms = minutesV
                        } else {
                            hs = hour
                            ms = minute
                        }
                        hour = hs
                        minute = ms

                        set(Calendar.HOUR_OF_DAY, hour)
                        set(Calendar.MINUTE, minute)
                        set(Calendar.SECOND, 0)
                    }else{
                        // An explicit horaTracking overrides both preferences. It is parsed the
                        // same way as in scheduleDailyTask.
                        val tempHora = horaTracking.replace(":", ".").split(".")
                        val hours = if (tempHora.isNotEmpty()) tempHora[0].toInt() else 8
                        val minutes = if (tempHora.size > 1) tempHora[1].toInt() else 0

                        set(Calendar.HOUR_OF_DAY, hours)
                        set(Calendar.MINUTE, minutes)
                        set(Calendar.SECOND, 0)
                    }
                } catch (e: Exception) {
                    Log.e("TAG_ALARMSSCHEDULER", "Error al obtener la hora de inicio. (scheduleStopTracking)")
                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_timber_key"))
                        LoggerRegistry.appLogger.apply {
                            setTag("TAG_ALARMSSCHEDULER")
                            error("Error al obtener la hora de inicio. (scheduleStopTracking)")
                        }

                    if (AppUtils.getLogSettingFlag(MyApp.instance, "pref_shared_datadog_key"))
                        AppUtils.reportError(
                            "TAG_ALARMSSCHEDULER",
                            "Error al obtener la hora de inicio. (scheduleStopTracking)",
                            Log.ERROR,
                            null
                        )
                    // En caso de error, establecer la hora de fin por defecto
                    set(Calendar.HOUR_OF_DAY, 17)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }

                if (before(Calendar.getInstance())) { // Si la hora ya pasó hoy
                    add(Calendar.DATE, 1) // Programar para mañana
                }
            }
            val alarmFormat = SimpleDateFormat("dd/MM/yyyy HH:mm a", Locale.getDefault())

            // Programa varias alarmas de detención consecutivas
            Log.i(
                "TAG_ALARMSSCHEDULER",
                "====== Programando 5 alarmas de DETENCIÓN ======"
            )

            // Stop alarm i fires i days after the first one. It uses request codes 2000..2004,
            // which are distinct from the start codes 1001..1005, so the two series never
            // overwrite each other.
            for (i in 0 until 5) {
                // Un requestCode único por cada alarma de detención en la serie
                val requestCode = 2000 + i
                val stopTrackingIntent = Intent(context, StopTrackingReceiver::class.java)
                val stopTrackingPI = PendingIntent.getBroadcast(
                    context, requestCode, stopTrackingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Clonamos la hora de fin y la movemos 'i' días hacia adelante
                val alarmTimeMillis = endTimeCalendar.clone() as Calendar
                alarmTimeMillis.add(Calendar.DATE, i)

                // As in scheduleDailyTask: without the exact-alarm permission no stop alarm is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    Log.w(
                        "TAG_ALARMSSCHEDULER",
                        "No se tiene permiso para programar alarmas exactas (SCHEDULE_EXACT_ALARM)."
                    )
                    return
                }

                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    alarmTimeMillis.timeInMillis,
                    stopTrackingPI
                )

                val scheduledTimeStr = alarmFormat.format(alarmTimeMillis.time)

                Log.i(
                    "TAG_ALARMSSCHEDULER",
                    "Alarma de DETENCIÓN ${i + 1}/5 programada para: $scheduledTimeStr"
                )
            }
        }

        // Empty pieces are kept. "a,,b," with ',' gives ["a", "", "b", ""]. With no delimiter
        // present, the whole source comes back as a single element, and "" gives [""].
        @JvmStatic
        fun `splitString`(source: String, delimiter: Char): Array<String> {
            val sourceArr = source.toCharArray()
            val pieces = ArrayList<String>(sourceArr.count())
            var splitStart = 0
            sourceArr.forEachIndexed { i, c ->

                if (c == delimiter) {
                    pieces.add(String(sourceArr, splitStart, i - splitStart))
                    splitStart = i + 1
                }
            }
            if (pieces.isEmpty()) {
                return arrayOf(source)
            }
            pieces.add(String(sourceArr, splitStart, sourceArr.size - splitStart))
            return pieces.toTypedArray()
        }

        fun `parseJsonElement`(reader: JsonReader): JsonElement {
            // Distingue un documento vacío de uno truncado
            var isEmpty = true
            try {
                reader.peek()
                isEmpty = false
                return TypeAdapters.JSON_ELEMENT.read(reader)
            } catch (e: EOFException) {
                if (isEmpty) {
                    return JsonNull.INSTANCE
                }
                throw JsonSyntaxException(e)
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonIOException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        // Keys listed in UserInfo.RESERVED_PROPERTIES are read into their own fields and left out
        // of the extra-properties map. Every other key is copied with its raw JsonElement.
        fun `parseUserInfo`(json: JsonObject): UserInfo {
            return try {
                UserInfo(
                    json.get("anonymous_id")?.asString,
                    json.get("id")?.asString,
                    json.get("name")?.asString,
                    json.get("email")?.asString,
                    json.entrySet()
                        .filterNot { UserInfo.RESERVED_PROPERTIES.contains(it.key) }
                        .map {
                            it.key to it.value
                        }.toMap()
                )
            } catch (cause: IllegalStateException) {
                // Only these three exception types are wrapped as JsonParseException. Any other
                // exception propagates unchanged.
                throw JsonParseException(
                    "Unable to parse json into type UserInfo",
                    cause
                )
            } catch (cause: NumberFormatException) {
                throw JsonParseException(
                    "Unable to parse json into type UserInfo",
                    cause
                )
            } catch (cause: NullPointerException) {
                throw JsonParseException(
                    "Unable to parse json into type UserInfo",
                    cause
                )
            }
        }
    }
}
