package config

import android.content.Context
import app.util.AppUtils

// Kotlin entry points to the app's settings (the "config" preferences of AppUtils).

fun getConfigBoolean(context: Context?, key: String): Boolean = AppUtils.getLogSettingFlag(context, key)

fun getConfigString(context: Context, key: String, defaultValue: String): String =
    AppUtils.getConfigString(context, key, defaultValue) ?: defaultValue

fun saveConfigString(context: Context, key: String, value: String) = AppUtils.saveConfigString(context, key, value)

fun logToDatadog(tag: String, message: String, level: Int, error: Throwable?) =
    AppUtils.reportError(tag, message, level, error)
