package app.alarms;

import android.app.Activity;

/** The rationale shown when a requested permission is denied but may be asked for again. */
public final class PermissionExplanationDialog {
    public final Activity activity;
    public final String message;

    public PermissionExplanationDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
}
