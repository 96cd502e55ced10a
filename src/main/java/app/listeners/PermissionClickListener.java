/*
 * Handles the permission screen's buttons: mode 0 builds a location PermissionRequest, and any
 * other mode closes the screen as cancelled. The request lists the permissions, drops those
 * already granted and flags those that need a rationale. It then either asks the system for the
 * rest under code 100 or runs its granted action at once. Finally it is stored on the activity,
 * where the permission-result callback matches the code and uses the entries, rationale dialog and
 * granted or denied actions.
 */
package app.listeners;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.view.InfoPermissionActivity;

import app.alarms.PermissionExplanationDialog;
import app.permissions.PermissionEntry;
import app.permissions.PermissionRequest;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class PermissionClickListener implements View.OnClickListener {


    public final int mode;
    public final InfoPermissionActivity activity;

    public PermissionClickListener(InfoPermissionActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void onClick(View v)
    {
        switch (mode)
        {
            // Mode 0 requests the location permissions. Any other mode cancels and closes the
            // activity.
            case 0:
                // Rationale text: the general explanation, a blank line, then the file and
                // location explanations.
                String explanationMsg = activity.getString(R.string.msgExplicativoPermisos) + "\n\n" + activity.getString(R.string.msgExplicativoPermisoAArchivos) + "\n" + activity.getString(R.string.msgExplicativoPermisoAUbicacion);

                // From Android 11 the system ignores background location asked together with
                // foreground location; the main menu asks for it on its own.
                String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        : new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                };

                PermissionRequest permissionRequest = new PermissionRequest();
                permissionRequest.activity = activity;
                permissionRequest.permissions = permissions;
                // Granted finishes the activity with result -1; denied shows the dialog that
                // offers app settings.
                permissionRequest.onGranted = new PermissionRationaleAction(activity, 1);
                permissionRequest.onDenied = new PermissionRationaleAction(activity, 0);
                permissionRequest.rationaleDialog = new PermissionExplanationDialog(activity, explanationMsg);
                // Must match the code passed to requestPermissions below.
                permissionRequest.requestCode = 100;
                // Capacity 2 covers the longest permission list above.
                permissionRequest.entries = new ArrayList<>(2);

                for (String permission : permissionRequest.permissions) {
                    PermissionEntry entry = new PermissionEntry();
                    // Each entry starts without a rationale flag; the check below sets it.
                    entry.shouldShowRationale = false;
                    entry.permission = permission;
                    permissionRequest.entries.add(entry);
                }

                // Quita los permisos ya otorgados y marca los que necesitan explicación
                ArrayList<PermissionEntry> pending = new ArrayList<>(permissionRequest.entries);
                Activity requestActivity = permissionRequest.activity;
                // Iterates the original list and removes from the copy, so removals never shift
                // the indexes being looped over. The copy holds the same entry objects, so flags
                // set here stay visible in it.
                for (int i = 0; i < permissionRequest.entries.size(); i++) {
                    PermissionEntry entry = permissionRequest.entries.get(i);
                    if (androidx.core.content.ContextCompat.checkSelfPermission(requestActivity, entry.permission) == PackageManager.PERMISSION_GRANTED) {
                        // Example on Android 10 with fine location already granted: only the
                        // background entry is left pending.
                        pending.remove(entry);
                    } else {
                        String permission = entry.permission;
                        int sdk = Build.VERSION.SDK_INT;
                        boolean showRationale;
                        // Below Android 13 the notification permission never gets a rationale.
                        if (sdk < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                            showRationale = false;
                        } else if (sdk >= Build.VERSION_CODES.S_V2) {
                            showRationale = requestActivity.shouldShowRequestPermissionRationale(permission);
                        } else if (sdk == Build.VERSION_CODES.S) {
                            try {
                                PackageManager packageManager = requestActivity.getApplication().getPackageManager();
                                showRationale = (Boolean) PackageManager.class
                                        .getMethod("shouldShowRequestPermissionRationale", String.class)
                                        .invoke(packageManager, permission);
                            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                                showRationale = requestActivity.shouldShowRequestPermissionRationale(permission);
                            }
                        } else {
                            showRationale = requestActivity.shouldShowRequestPermissionRationale(permission);
                        }
                        if (showRationale) {
                            entry.shouldShowRationale = true;
                        }
                    }
                }

                // permissions is rebuilt from pending, so index i of the request, and of the grant
                // results, refers to entries.get(i).
                permissionRequest.entries = pending;
                permissionRequest.permissions = new String[pending.size()];
                for (int i = 0; i < permissionRequest.entries.size(); i++) {
                    permissionRequest.permissions[i] = permissionRequest.entries.get(i).permission;
                }

                // With nothing left to ask, the granted action runs directly and no system dialog
                // appears.
                if (permissionRequest.entries.size() != 0) {
                    ActivityCompat.requestPermissions(requestActivity, permissionRequest.permissions, 100);
                } else {
                    PermissionRationaleAction onGranted = permissionRequest.onGranted;
                    if (onGranted != null) {
                        onGranted.handleResult();
                    }
                }

                // Stored after the request is sent; the system's answer is delivered later through
                // the activity's result callback.
                activity.permissionRequest = permissionRequest;
                break;

            default:

                // Any mode except 0 closes the screen with RESULT_CANCELED.
                Activity activity = this.activity;

                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }


}
