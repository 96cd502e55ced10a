/*
 * Outcome action for a location permission request on the permission screen. Mode 0, used for
 * denial, shows a dialog whose buttons go to app settings or cancel. Any other mode, used for
 * success, closes the screen with result -1, the value of RESULT_OK.
 */
package app.listeners;

import android.app.Activity;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.view.InfoPermissionActivity;

import app.alert.AlertParams;
import app.dialog.AlertDialogBuilder;
import app.util.ParcelTaskUtils;
import app.permissions.PermissionDialogResult;

public final class PermissionRationaleAction extends ParcelTaskUtils {


    public final int mode;
    public final InfoPermissionActivity activity;

    public PermissionRationaleAction(InfoPermissionActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Called by the permission flow once the system answer is known, or right away when nothing
     * was left to ask.
     */
    public void handleResult()
    {
        switch (mode)
        {
            case 0:
                InfoPermissionActivity infoPermissionActivity = this.activity;

                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(infoPermissionActivity);
                AlertParams builderParams = dialogBuilder.params;

                builderParams.title = builderParams.context.getText(R.string.msgTituloDialogPermisosRequeridos);
                builderParams.message = builderParams.context.getText(R.string.msgExplicativoPermisos);

                // The settings and cancel buttons use PermissionDialogResult modes 1 and 0 on the
                // same activity.
                PermissionDialogResult openSettings = new PermissionDialogResult(1, infoPermissionActivity);
                builderParams.positiveButtonText = builderParams.context.getText(R.string.settings_app);
                builderParams.positiveButtonListener = openSettings;
                PermissionDialogResult cancel = new PermissionDialogResult(0, infoPermissionActivity);
                builderParams.negativeButtonText = builderParams.context.getText(R.string.cancelar);
                builderParams.negativeButtonListener = cancel;
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builderParams.cancelable = false;

                dialogBuilder.create().show();
                break;

            default:
                Activity activity = this.activity;

                activity.setResult(-1);
                activity.finish();
                break;
        }
    }
}
