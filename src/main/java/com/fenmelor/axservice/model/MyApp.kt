/*
 * Boots the app's shared services at process start and offers static helpers the rest of the app
 * calls. onCreate runs a fixed sequence: remote and rotating-file logging, startup tasks, a
 * version migration recorded in shared preferences, the network monitor, Firebase, the
 * ActiveAndroid database, a log of past process exits, and the fused location manager. The init
 * block stores the object in the companion's instance before onCreate runs, and most helpers reach
 * the app through getInstance. The companion also starts TrackSenderTask uploads to URLs built
 * from stored settings, and it resets counters, licence data and stored Evento and Track rows.
 */
package com.fenmelor.axservice.model

import alarms.LogWriter
import app.alarms.TrackingHelpers
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import com.activeandroid.ActiveAndroid
import com.activeandroid.Configuration
import com.activeandroid.app.Application
import com.fenmelor.axservice.workers.utils.FusedLocationManager
import com.google.firebase.FirebaseApp
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.location.LocationServices
import com.google.firebase.auth.FirebaseAuth
import app.commands.MessageCommands
import app.commands.NetworkStateMonitor
import app.commands.SessionHelper
import commands.StartupTasks
import app.commands.TrackingUtils
import app.core.AppComponents
import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.log.internal.LogsFeature
import app.device.DeviceInfo
import filelog.FileTreeBuilder
import handlers.OnCompleteHandler
import location.LocationApiClient
import logformat.LogLineFormatter
import logging.LoggerRegistry
import logtime.TimeZoneFormatter
import storage.Cache
import app.transmit.TrackSenderTask
import app.util.AppUtils
import java.io.File
import java.io.IOException
import java.util.TimeZone

class MyApp : Application() {
    /**
     * clearAllData sets this back to a new AppComponents(9, false) with a null state, so holders
     * of the old object keep a detached copy.
     */
    var settings: AppComponents? = AppComponents(9, false)
    /**
     * Stays null until configureGoogleApiClient, the last step of onCreate.
     */
    var syncWorker: FusedLocationManager? = null

    val cache: Cache = Cache(0).apply { entry = null }
    val handler: OnCompleteHandler = OnCompleteHandler(6)

    var notifier: NetworkStateMonitor? = null

    /**
     * Set by configureLogging; it writes through the Datadog handler, or through
     * OnCompleteHandler(5) when the builder's sample rate is zero.
     */
    var logger: LogWriter? = null

    /**
     * configureLogging runs first so the file tree is planted in LoggerRegistry before
     * checkPreviousCloseReason writes to LoggerRegistry.forest.
     */
    override fun onCreate() {
        super.onCreate()

        configureLogging()
        StartupTasks.init(this)

        // A missing package falls back to version code 0, which never exceeds the stored default
        // of 0, so the migration below is skipped.
        var versionCode: Int
        try {
            @Suppress("DEPRECATION")
            versionCode = getInstance().packageManager.getPackageInfo(getInstance().packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionCode = 0
        }
        // lastUpdate is written only after the migration succeeds, so the block runs once per new
        // version code; an exception skips the commit and the block runs again on the next launch.
        val versionPreferences = getInstance().getSharedPreferences("set_preferences_if_necessary", Context.MODE_PRIVATE)
        val lastUpdate = versionPreferences.getInt("lastUpdate", 0)
        if (lastUpdate < versionCode) {
            try {
                // Primera instalación de la versión 59: una frecuencia de envío de 1 minuto pasa a 120000 ms
                if (lastUpdate == 0 && versionCode == 59) {
                    val frequency = AppUtils.getConfigString(baseContext, "frec_envio", 120000.0.toString())
                    // Worked cases: a stored value of 60000 gives 60000/1000/60 = 1 and is
                    // rewritten to 120000; 90000 gives 1.5, truncated to 1, and is also rewritten;
                    // 120000 gives 2 and is left alone; an empty value counts as 120000.
                    val frequencyMs = if (frequency != null && !frequency.isEmpty()) frequency.toDouble() else 120000.0
                    if ((frequencyMs / 1000.0 / 60.0).toInt() == 1) {
                        AppUtils.saveConfigString(getInstance(), "frec_envio", 120000.toString())
                    }
                }
                val versionEditor = versionPreferences.edit()
                versionEditor.putInt("lastUpdate", versionCode)
                // commit writes synchronously, so the new version is stored before onCreate
                // continues.
                versionEditor.commit()
            } catch (ignored: Exception) {
            }
        }

        notifier = NetworkStateMonitor(this)
        FirebaseApp.initializeApp(this)
        configureActiveAndroid()
        checkPreviousCloseReason()
        configureGoogleApiClient()
    }

    /*
        Permite leer en el logcat las razones por las que
        la app fue cerrada previamente.
    */
    private fun checkPreviousCloseReason() {

        // With a null package, the Android API returns exits of this app's own package; pid 0
        // matches every process, and at most 10 records come back, newest first.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        activityManager?.let {
            val listaRazones = it.getHistoricalProcessExitReasons(null, 0, 10)

            // An empty history sends one info message to logcat and, depending on each preference
            // flag, to LoggerRegistry.forest and AppUtils.reportError.
            if (listaRazones.isEmpty()) {
                Log.i("AppExitLogger", "No se encontraron razones de finalización de la app previas.")
                if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_timber_key")) {
                    val forest = LoggerRegistry.forest
                    forest.tag("AppExitLogger")
                    forest.info("No se encontraron razones de finalización de la app previas.")
                }
                if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_datadog_key")) {
                    AppUtils.reportError("AppExitLogger", "No se encontraron razones de finalización de la app previas.", Log.INFO, null)
                }
            } else {
                for (ai in listaRazones) {
                    val reason = ai.reason
                    // Only four codes get a text; any other code appears as its raw integer inside
                    // the OTRA RAZÓN label.
                    val razon = when (reason) {
                        ApplicationExitInfo.REASON_ANR ->
                            "ANR (App no respondía)"
                        ApplicationExitInfo.REASON_CRASH ->
                            "CRASH (Excepción no controlada)"
                        ApplicationExitInfo.REASON_LOW_MEMORY ->
                            "APP CERRADA POR BAJA MEMORIA"
                        ApplicationExitInfo.REASON_USER_REQUESTED ->
                            "USUARIO CERRÓ LA APP"
                        else -> {
                            "OTRA RAZÓN (${ai.reason})"
                        }
                    }

                    // Every record, including one the user asked for, goes to logcat at error
                    // level; the same text then goes to the two optional sinks.
                    Log.e("AppExitLogger", "RAZÓN DE CIERRE ANTERIOR: $razon. Descripción: ${ai.description}")
                    val mensajeFinal = "RAZÓN DE CIERRE ANTERIOR: $razon. Descripción: ${ai.description}"
                    if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_timber_key")) {
                        val forest = LoggerRegistry.forest
                        forest.tag("AppExitLogger")
                        forest.error(mensajeFinal)
                    }
                    if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("AppExitLogger", mensajeFinal, Log.ERROR, null)
                    }
                }
            }
        }
    }

    /**
     * Wraps LocationServices.API with no options and default settings in a LocationApiClient, then
     * hands it and the app singleton to FusedLocationManager, which becomes syncWorker.
     */
    private fun configureGoogleApiClient() {
        val apiOptions = Api.ApiOptions.NO_OPTIONS
        val apiSettings = GoogleApi.Settings.DEFAULT_SETTINGS
        val locationApi = LocationServices.API
        val locationClient = LocationApiClient(this, null, locationApi, apiOptions, apiSettings, 1)
        val app = getInstance()
        syncWorker = FusedLocationManager(locationClient, app)
    }

    /**
     * ActiveAndroid must be set up with the Evento and Track models before any query on them, such
     * as the deleteDb calls in clearAllData.
     */
    private fun configureActiveAndroid() {
        val builder = Configuration.Builder(this)
        builder.addModelClass(Evento::class.java)
        builder.addModelClass(Track::class.java)
        ActiveAndroid.initialize(builder.create())
    }


    private fun configureLogging() {
        // Datadog: inicialización del SDK y del logger remoto
        val additionalConfig = emptyMap<String, Any?>()
        // Initializes the Datadog SDK with the default core configuration, the prod environment
        // and no extra settings, then registers the logs feature on the default SDK instance.
        val coreConfig = com.datadog.android.core.configuration.Configuration.DEFAULT_CORE_CONFIG
        Datadog.initialize(
            this,
            com.datadog.android.core.configuration.Configuration(
                coreConfig, "<DATADOG_CLIENT_TOKEN>", "prod", "",
                null, true, additionalConfig
            )
        )
        Datadog.libraryVerbosity = Log.INFO
        val logsSettings = LogsConfiguration()
        val sdkCore = Datadog.getInstance(null)
        sdkCore.registerFeature(LogsFeature(sdkCore, logsSettings))
        val loggerBuilder = Logger.Builder()
        loggerBuilder.networkInfoEnabled = true
        loggerBuilder.logcatLogsEnabled = true
        loggerBuilder.minDatadogLogsPriority = Log.VERBOSE
        loggerBuilder.serviceName = "AX-GPS-MOBILE-APP"
        val builderCore = loggerBuilder.sdkCore
        // Looks up the logs feature registered above; if none is registered, the handler is built
        // with a null feature.
        val logsScope = builderCore.getFeature("logs")
        val logsFeature = if (logsScope != null) logsScope.unwrap() as LogsFeature else null
        logger = LogWriter(
            if (loggerBuilder.sampleRate > 0.0f) loggerBuilder.buildDatadogHandler(builderCore, logsFeature) else OnCompleteHandler(5)
        )

        // Logs en archivos rotativos dentro de Downloads/Logs
        val logsDir = getLogsDirectory()
        try {
            // File log timestamps use the fixed GMT-3 zone whatever the device zone is.
            val timeZone = TimeZone.getTimeZone("GMT-3")
            val timeFormatter = TimeZoneFormatter(timeZone)
            val lineFormatter = LogLineFormatter.shared
            lineFormatter.clock = timeFormatter
            val treeBuilder = FileTreeBuilder()
            treeBuilder.formatter = lineFormatter
            treeBuilder.fileName = "file%g.log"
            treeBuilder.dir = logsDir
            // At most 3 files with a size limit of 300000 each keep disk use bounded; DEBUG and
            // higher are written, and appendToFile keeps earlier launches' lines.
            treeBuilder.sizeLimit = 300000
            treeBuilder.fileLimit = 3
            treeBuilder.minPriority = Log.DEBUG
            treeBuilder.appendToFile = true
            LoggerRegistry.plant(treeBuilder.build())
        } catch (e: IOException) {
            // If the tree cannot be built, the app runs on with Datadog and logcat only.
            e.printStackTrace()
        }
    }

    /**
     * Returns hora_ini in HH.MM form, shifted by a per-device offset of 1 to 9 minutes when the
     * stored hour is 8 and the minutes are 0 to 50, so devices of the same time do not all start
     * at once.
     */
    fun getStartTime(): String {
        var startTime = AppUtils.getConfigString(getInstance(), "hora_ini", "08.00")
        if (startTime == null || startTime == "") {
            startTime = "08.00"
        }

        try {
            // defaultParts always parses "08.00", so defaultHour is 8; the shifted result
            // therefore always keeps hour 8.
            val defaultParts = TrackingHelpers.splitString("08.00", '.')
            val configParts = TrackingHelpers.splitString(startTime, '.')

            val defaultHour = if (defaultParts.isNotEmpty()) defaultParts[0].toInt() else 8
            val configHour = if (configParts.isNotEmpty()) configParts[0].toInt() else 8
            val configMinutes = if (configParts.size > 1) configParts[1].toInt() else 0

            Log.i("AddMinHoraIni", "hor: $configHour min: $configMinutes")

            if (configHour == 8 && configMinutes >= 0 && configMinutes <= 50) {
                var offsetMinutes = 0
                try {
                    val deviceOffset = DeviceInfo.getSlotOffset(this)
                    // Example: slot offset "12" gives (12 - 1) % 9 + 1 = 3, so "08.00" becomes
                    // "08.03"; offset "9" on "08.45" gives "08.54". A non-numeric offset throws,
                    // which is swallowed, and 0 is kept.
                    if (deviceOffset != null && deviceOffset.isNotEmpty() && deviceOffset.toInt() != 0) {
                        offsetMinutes = (deviceOffset.toInt() - 1) % 9 + 1
                    }
                } catch (ignored: Exception) {
                }

                // Even with no offset the time is reformatted, so "8.5" comes back as "08.05".
                val adjustedTime = String.format("%02d.%02d",
                    defaultHour, configMinutes + offsetMinutes)

                Log.i("AddMinHoraIni", "getTiempoDefectoHoraIni(): $adjustedTime")
                return adjustedTime
            } else {
                Log.i("AddMinHoraIni", "getTiempoDefectoHoraIni(): $startTime")
                // Any other hour, for example "09.30", is returned exactly as stored.
                return startTime
            }
        } catch (ex: Exception) {
            Log.e("MyApp", "error getTiempoDefectoHoraIni(): ${ex.message}")
            val message = "error getTiempoDefectoHoraIni(): ${ex.message}"

            if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_timber_key")) {
                val forest = LoggerRegistry.forest
                forest.tag("MyApp")
                forest.errorWithCause(message, ex)
            }

            if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_datadog_key")) {
                AppUtils.reportError("MyApp", message, Log.ERROR, ex)
            }

            // When the time cannot be parsed, such as "ab.cd", the error is logged and the raw
            // stored text is returned.
            return startTime
        }
    }

    companion object {
        @JvmField
        var instance: MyApp? = null

        @JvmField
        var firstRun = true

        /**
         * Throws a NullPointerException if called before the Application object has been
         * constructed.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): MyApp {
            return instance!!
        }

        @JvmStatic
        fun getAppContext(): Context = getInstance().applicationContext

        /** The menu closes when no licence is stored (deleted, or never registered). */
        @JvmStatic
        fun shouldFinish(context: Context): Boolean =
            DeviceInfo.getLicenseKey(context).isEmpty() || DeviceInfo.getLicenseToken(context).isEmpty()

        /** Sends the stored events and tracks at once, so the server learns of the new settings. */
        @JvmStatic
        fun notifyParamsChanged(context: Context) {
            sendTracksSimple(context, true, false)
        }

        /** Starts the three workers again (each replaces its running one), so they read the saved settings. */
        @JvmStatic
        fun restartService(context: Context) {
            TrackingHelpers.enqueueWorkers(context)
        }

        /**
         * Sends without any progress views and with maxCount 0, and drops the returned task.
         */
        @JvmStatic
        fun sendTracksSimple(context: Context, includeGPS: Boolean, includeLogs: Boolean) {
            sendTracks(
                context,
                includeGPS,
                includeLogs,
                null,
                null,
                null,
                0
            )
        }

        /**
         * Returns null without sending when the service is disabled, when no network is available
         * (this case is logged), or when the licence key or token is empty, checked in that order;
         * otherwise it returns the task it started.
         */
        @JvmStatic
        fun sendTracks(
            context: Context,
            includeGPS: Boolean,
            includeLogs: Boolean,
            progressBar: ProgressBar?,
            statusView: TextView?,
            countView: TextView?,
            maxCount: Int
        ): TrackSenderTask? {
            val licenseKey = DeviceInfo.getLicenseKey(context)
            val licenseToken = DeviceInfo.getLicenseToken(context)

            if (isServiceDisabled(context)) {
                return null
            }

            if (!DeviceInfo.isNetworkAvailable(context)) {
                Log.w("TAG_SERVICES_HTTPCONNECTION", "enviarTraks() Internet no disponible")

                if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_timber_key")) {
                    val forest = LoggerRegistry.forest
                    forest.tag("TAG_SERVICES_HTTPCONNECTION")
                    forest.info("enviarTraks() Internet no disponible")
                }

                if (AppUtils.isPrefEnabled(getInstance(), "pref_shared_datadog_key")) {
                    AppUtils.reportError("TAG_SERVICES_HTTPCONNECTION", "enviarTraks() Internet no disponible", Log.INFO, null)
                }

                return null
            }

            if (licenseToken.isEmpty() || licenseKey.isEmpty()) {
                return null
            }

            // A category that is turned off passes an empty URL, and the task receives the three
            // URLs by position as gps, log, ip.
            val gpsUrl = if (includeGPS) TrackingUtils.buildSyncUrl(context, AppUtils.getConfigString(context, "seturlgpsserver", "http://gps.example")) else ""
            val ipUrl = if (includeGPS) TrackingUtils.buildSyncUrl(context, AppUtils.getConfigString(context, "seturlipserver", "http://203.0.113.10")) else ""

            val logUrl = if (includeLogs) {
                val logDir = TrackingUtils.axServiceDir
                val baseLogUrl = AppUtils.getConfigString(
                    context,
                    "seturllogserver",
                    "http://log-server.example/"
                )
                // A base with or without a trailing slash produces the same URL ending in
                // "/mobileLog".
                val normalizedUrl = if (baseLogUrl.endsWith("/")) baseLogUrl else "$baseLogUrl/"
                normalizedUrl + "mobileLog"
            } else {
                ""
            }

            val urls = arrayOf(gpsUrl, logUrl, ipUrl)

            return TrackSenderTask().apply {
                logTag = TrackSenderTask::class.java.simpleName + "_"
                errorCount = 0
                pendingCount = 0
                this.context = context
                commands = MessageCommands()
                // The counter is refreshed before contadorerrores is read from the "value"
                // preferences into errorCount.
                DeviceInfo.refreshErrorCounter(context)

                // Leer contador de errores
                errorCount = context.getSharedPreferences("value", Context.MODE_PRIVATE)
                    .getInt("contadorerrores", 0)

                this.progressBar = progressBar
                this.statusView = statusView
                this.countView = countView
                // Overwrites the 0 set above with the caller's count.
                pendingCount = maxCount

                // THREAD_POOL_EXECUTOR lets several sends run in parallel instead of queuing on
                // AsyncTask's default serial executor.
                this.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    urls[0], urls[1], urls[2]
                )
            }
        }

        @JvmStatic
        fun isServiceDisabled(context: Context): Boolean {
            val disabledSetting = AppUtils.getConfigString(context, "bajaservicios", "0")
            Log.w("AX-REP", "isBajaServicio() BajaServicio: $disabledSetting")
            // Only the exact text "1" disables the service; the default "0", and any other value,
            // leave it enabled.
            return disabledSetting == "1"
        }

        // Retorna el directorio de logs dentro de Downloads
        @JvmStatic
        fun getLogsDirectory(): String {
            // Uses the app-specific external Downloads folder, which needs no storage permission,
            // and creates Logs in it on first use.
            val directory = ContextWrapper(getInstance().applicationContext).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val logDir = File(directory, "Logs")

            if (!logDir.exists()) {
                logDir.mkdirs()
            }
            return logDir.absolutePath
        }

        @JvmStatic
        fun storeVersionName(context: Context) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // Any failure is swallowed, leaving pendingMessage as it was.
                SessionHelper.pendingMessage = packageInfo.versionName.toString()
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun capitalize(value: String?): String {
            // Only the first character changes: "abc" gives "Abc", "Abc" and "1abc" come back
            // unchanged, and null or "" give "".
            if (value == null || value.length == 0) {
                return ""
            }

            val firstChar = value[0]
            if (Character.isUpperCase(firstChar)) {
                return value
            } else {
                return Character.toUpperCase(firstChar).toString() + value.substring(1)
            }
        }


        @JvmStatic
        fun resetPreferences(context: Context) {
            // Reset error counter
            AppUtils.saveIntByKey(0, context, "contadorerrores")
            AppUtils.resetAutoRestartCount(context)
            AppUtils.saveIntByKey(0, context, "contadortrackvacios")
            try {
                val valueSharedPreference = context.getSharedPreferences("value", Context.MODE_PRIVATE)
                val settingsEditor = valueSharedPreference.edit()
                settingsEditor.putInt("TAG_AVISO_LOG_REAC_GPS", 1)
                settingsEditor.commit()
            } catch (ex: Exception) {
                Log.d("AX-REP", ex.message!!)
            }

            // Sets both halves of each flag pair, and both enviegeo flags, to one.
            AppUtils.setCounterToOne(context, "noignoraoptimizacionbateria")
            AppUtils.setCounterToOne(context, "ignoraoptimizacionbateria")
            AppUtils.setStateToOne(context, "nopermitioalarmasexactas")
            AppUtils.setStateToOne(context, "permitioalarmasexactas")
            AppUtils.setFlagToOne(context, "enviegeo1")
            AppUtils.setFlagToOne(context, "enviegeo2")
        }

        @JvmStatic
        fun clearAllData(context: Context) {
            // Blanks all five licence fields through saveLicense, then the registration date.
            saveLicense(context, "", "", "", "", "")
            AppUtils.saveRegistrationDate(context, "")

            try {
                // Deletes the signed-in Firebase user and lets OnCompleteHandler(10) receive the
                // result; with no user the call chain stops at null, and any thrown exception is
                // ignored.
                FirebaseAuth.getInstance().currentUser?.delete()?.a(OnCompleteHandler(10))
            } catch (ignored: Exception) {
            }

            // Both tables are deleted in one transaction: setTransactionSuccessful is reached only
            // when both deletions succeed, so a failure leaves the two tables as they were.
            ActiveAndroid.beginTransaction()
            try {
                Evento.deleteDb()
                Track.deleteDb()
                ActiveAndroid.setTransactionSuccessful()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                ActiveAndroid.endTransaction()
            }

            getInstance().settings = null
            getInstance().settings = AppComponents(9, false)
            getInstance().settings!!.state = null
        }

        @JvmStatic
        fun saveLicense(
            context: Context
            , key: String
            , token: String
            , owner: String
            , plan: String
            , fechaVence: String
        ) {
            // Fields are saved in the order key, token, owner, plan; an exception stops the later
            // saves, while a failure writing fechaVence to keysP is only printed.
            try {
                DeviceInfo.saveLicenseKey(context, key)
                DeviceInfo.saveLicenseToken(context, token)
                DeviceInfo.saveLicenseOwner(context, owner)
                DeviceInfo.saveLicensePlan(context, plan)

                try {
                    val licenseSettings = context.getSharedPreferences("keysP", 0)
                    val licenseEditor = licenseSettings.edit()
                    licenseEditor.putString("fechaVence", fechaVence)
                    licenseEditor.commit()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                println("LicenseManager-save() $ex")
            }
        }
    }

    init {
        // Runs when Android constructs the Application, before onCreate, so getInstance already
        // works inside onCreate.
        instance = this
    }
}
