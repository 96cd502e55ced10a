/*
 * Reads the installed Play services package to give one availability code and, for a code the user
 * can fix, builds a dialog whose button opens the store listing or the package's settings screen
 * and reports back under a request code. Callers check availability first, pass the code to
 * getErrorDialog, and show the result with showErrorDialogFragment.
 */
package app.playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Availability of Google Play services on this device, read from the installed
 * com.google.android.gms package, and the dialog that lets the user fix it.
 */
public final class PlayServicesHelper {
    public static final PlayServicesHelper instance = new PlayServicesHelper();
    public static final String PACKAGE = "com.google.android.gms";

    public int checkAvailability(Context context, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
            // Being disabled is checked before the version, so a disabled old install reports
            // SERVICE_DISABLED rather than an update.
            if (info.applicationInfo != null && !info.applicationInfo.enabled) {
                return PlayServicesErrors.SERVICE_DISABLED;
            }
            // The installed long version code is compared with minVersion: installed 2000 against
            // 2100 gives SERVICE_VERSION_UPDATE_REQUIRED, while 2100 or more gives SUCCESS.
            return info.getLongVersionCode() < minVersion ? PlayServicesErrors.SERVICE_VERSION_UPDATE_REQUIRED
                    : PlayServicesErrors.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is reported as missing.
            return PlayServicesErrors.SERVICE_MISSING;
        }
    }

    public boolean isUserResolvable(int status) {
        // Every named code except SUCCESS counts as fixable by the user.
        return status == PlayServicesErrors.SERVICE_MISSING || status == PlayServicesErrors.SERVICE_VERSION_UPDATE_REQUIRED
                || status == PlayServicesErrors.SERVICE_DISABLED || status == PlayServicesErrors.SERVICE_INVALID;
    }

    /** Null for a status the user cannot fix. The button opens the store or the package settings. */
    public AlertDialog getErrorDialog(final Activity activity, int status, final int requestCode,
                                      DialogInterface.OnCancelListener cancelListener) {
        if (!isUserResolvable(status)) return null;
        // Disabled opens the package's app details screen; missing, outdated and invalid installs
        // open its store listing.
        final Intent fix = status == PlayServicesErrors.SERVICE_DISABLED
                ? new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", PACKAGE, null))
                : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        String message = status == PlayServicesErrors.SERVICE_DISABLED
                ? "La aplicación necesita los servicios de Google Play, que están deshabilitados."
                : status == PlayServicesErrors.SERVICE_VERSION_UPDATE_REQUIRED
                ? "La aplicación necesita una versión más reciente de los servicios de Google Play."
                : "La aplicación necesita los servicios de Google Play, que no están instalados.";
        // SERVICE_INVALID shares the install text and the Instalar button with SERVICE_MISSING.
        String button = status == PlayServicesErrors.SERVICE_DISABLED ? "Habilitar"
                : status == PlayServicesErrors.SERVICE_VERSION_UPDATE_REQUIRED ? "Actualizar" : "Instalar";
        return new AlertDialog.Builder(activity)
                .setTitle("Servicios de Google Play")
                .setMessage(message)
                .setOnCancelListener(cancelListener)
                .setPositiveButton(button, (d, w) -> {
                    // The activity gets the outcome in onActivityResult under requestCode; with no
                    // app to handle the intent the exception is dropped and the dialog just
                    // closes.
                    try {
                        activity.startActivityForResult(fix, requestCode);
                    } catch (ActivityNotFoundException ignored) {
                    }
                })
                .create();
    }

    /** Shows the error dialog over the activity. */
    public static void showErrorDialogFragment(Activity activity, AlertDialog dialog, String tag,
                                               DialogInterface.OnCancelListener cancelListener) {
        // A non-null listener replaces the one given to getErrorDialog, and the dialog is not
        // shown over an activity that is finishing.
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        if (!activity.isFinishing()) dialog.show();
    }
}
