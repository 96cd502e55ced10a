/*
 * Turns the filled params into a platform AlertDialog: callers set the fields of params first,
 * then call create().
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import app.alert.AlertParams;

/** Builds an android.app.AlertDialog from its AlertParams. */
public final class AlertDialogBuilder {
    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertDialog create() {
        AlertParams p = params;
        AlertDialog.Builder b = new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setCancelable(p.cancelable);
        // Optional parts are added only when set; a null button text leaves that button out, and
        // its listener is then ignored.
        if (p.view != null) b.setView(p.view);
        if (p.positiveButtonText != null) b.setPositiveButton(p.positiveButtonText, p.positiveButtonListener);
        if (p.negativeButtonText != null) b.setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        return b.create();
    }
}
