/*
 * Acts on a permission dialog's button by the mode it was built with; the index of the clicked
 * button is not read.
 */
package app.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.fenmelor.axservice.view.InfoPermissionActivity;


/**
 * Buttons of the permission dialogs: 0 cancels the permission screen, 1 opens the app's system
 * settings, any other mode asks again for the pending permissions after the rationale.
 */
public final class PermissionDialogResult implements DialogInterface.OnClickListener {
    public final int mode;
    public final InfoPermissionActivity activity;

    public PermissionDialogResult(int mode, InfoPermissionActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // RESULT_CANCELED tells whatever started the permission screen that this step was
                // cancelled.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            case 1:
                // The package URI points the system's app details screen at this app, where the
                // user can change its permissions.
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        .setData(Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            default:
                PermissionRequest request = activity.permissionRequest;
                // With no request pending nothing is asked; otherwise the same request code is
                // reused, so BaseActivity.onRequestPermissionsResult matches the answer to this
                // request.
                if (request != null) {
                    ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
                }
                break;
        }
    }
}
