package app.commands

import android.content.Context
import com.google.android.gms.location.DetectedActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object UserActivityTracker {
    private const val PREFS_NAME = "user_activity_prefs"
    private const val KEY_ACTIVITY_TYPE = "last_activity_type"

    /**
     * Stays UNKNOWN until loadActivityType runs, and also when nothing was ever saved.
     */
    val activityFlow: MutableStateFlow<Int> = MutableStateFlow(DetectedActivity.UNKNOWN)
    val activityHolder: StateFlow<Int> = activityFlow.asStateFlow()

    var initialized = false

    fun loadActivityType(context: Context) {
        // Reads preferences only once per process, so later calls never overwrite a newer
        // in-memory value.
        if (initialized) return
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val savedType = prefs.getInt(KEY_ACTIVITY_TYPE, DetectedActivity.UNKNOWN)
        activityFlow.value = savedType
        initialized = true
    }
}
