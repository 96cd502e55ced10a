package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.fenmelor.axservice.model.MyApp;

import alarms.LogWriter;

/**
 * Two roles under one name. As an instance it is the callback of a font load (TextAppearance and
 * the font/chip callbacks extend it). Its static members are the preference helpers of the app:
 * settings in the "config" file (strings and the log switches), counters and flags in "value",
 * and the few settings that live in a file of their own ("canttrackstanda", "enviodeatandas",
 * "reset_worker").
 */
public abstract class AppUtils {
    public static final String CONFIG = "config";
    public static final String VALUE = "value";

    /** The font could not be retrieved; reason as FontsContract gives it. */
    public abstract void onFontRetrievalFailed(int reason);

    /** The font was retrieved; fontResolvedSynchronously when it was at hand without waiting. */
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- "config": string settings and the Timber/Datadog switches ----

    public static String getConfigString(Context context, String key, String defaultValue) {
        return prefs(context, CONFIG).getString(key, defaultValue);
    }

    /** Same store as getConfigString; LocationWorker reads the system settings through it. */
    public static String getConfigSistema(Context context, String key, String defaultValue) {
        return getConfigString(context, key, defaultValue);
    }

    public static void saveConfigString(Context context, String key, String value) {
        prefs(context, CONFIG).edit().putString(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        saveConfigString(context, key, value);
    }

    /** A log switch (pref_shared_timber_key / pref_shared_datadog_key); off unless turned on. */
    public static boolean getLogSettingFlag(Context context, String key) {
        return context != null && prefs(context, CONFIG).getBoolean(key, false);
    }

    public static boolean isPrefEnabled(Context context, String key) {
        return getLogSettingFlag(context, key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, CONFIG).edit().putBoolean(key, value).commit();
    }

    public static void saveLogSetting(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /** Sends a line to the remote (Datadog) logger that MyApp set up; nothing before that. */
    public static void reportError(String tag, String message, int level, Throwable error) {
        MyApp app = MyApp.instance;
        LogWriter writer = app == null ? null : app.getLogger();
        if (writer != null) {
            writer.log(level, tag, message, error);
        }
    }

    // ---- "value": counters and flags ----

    public static void saveIntByKey(int value, Context context, String key) {
        prefs(context, VALUE).edit().putInt(key, value).commit();
    }

    public static void resetAutoRestartCount(Context context) {
        saveIntByKey(0, context, "contadorautoreinicios");
    }

    public static void setCounterToOne(Context context, String key) {
        saveIntByKey(1, context, key);
    }

    public static void setStateToOne(Context context, String key) {
        saveIntByKey(1, context, key);
    }

    public static void setFlagToOne(Context context, String key) {
        saveIntByKey(1, context, key);
    }

    /** Maximum accuracy (m) a fix may have; LocationWorker reads it as "sinprecision". */
    public static void setPrecision(Context context, int meters) {
        saveIntByKey(meters, context, "sinprecision");
    }

    public static void setSatelliteDate(Context context, int enabled) {
        saveIntByKey(enabled, context, "fechasatelital");
    }

    public static boolean getCompanyTopicSubscribed(Context context) {
        return prefs(context, VALUE).getBoolean("suscriptoempresa", false);
    }

    public static void markCompanyTopicSubscribed(Context context) {
        prefs(context, VALUE).edit().putBoolean("suscriptoempresa", true).commit();
    }

    // ---- settings kept in files of their own ----

    public static void saveBatchStatus(Context context, boolean enabled) {
        prefs(context, "enviodeatandas").edit().putBoolean("status", enabled).commit();
    }

    public static void setBatching(Context context, Boolean enabled) {
        saveBatchStatus(context, enabled);
    }

    public static void saveCantTrackCount(Context context, int count) {
        prefs(context, "canttrackstanda").edit().putInt("value", count).commit();
    }

    /** The "sending batches" flag that the preferences screen can reset. */
    public static void saveSingleBatchFlag(Context context, boolean sending) {
        prefs(context, "enviandotandas").edit().putBoolean("status", sending).commit();
    }

    /** The provider (FUSED / LEGACY) LocationWorker starts with next time. */
    public static void saveResetWorkerValue(Context context, String provider) {
        prefs(context, "reset_worker").edit().putString("value", provider).commit();
    }

    /** Date of the licence registration, kept beside the licence in "keysP". */
    public static void saveRegistrationDate(Context context, String date) {
        prefs(context, "keysP").edit().putString("fechaRegistro", date).commit();
    }
}
