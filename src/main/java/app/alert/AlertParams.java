/*
 * Carries the content of one alert dialog from the code that fills it to
 * AlertDialogBuilder.create(), which reads every field once.
 */
package app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** What an alert dialog shows, filled field by field before AlertDialogBuilder.create(). */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    /**
     * True unless cleared, so back presses and outside touches dismiss the dialog by default.
     */
    public boolean cancelable = true;

    public AlertParams(Context context) {
        this.context = context;
    }
}
