/*
 * Handles dialog buttons shown over the main menu screen, choosing its action by mode. Mode 0
 * checks a typed password against one computed from device values; on a match it unlocks the menu
 * screen's editing controls and may save an event. Any other mode records that the battery
 * optimization prompt was shown and opens the app's system settings page. The type of the target
 * object depends on the mode: the caller must pass an EditText for mode 0 and a SharedPreferences
 * otherwise, or the cast fails.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.view.MenuPpal;

import app.device.DeviceInfo;
import app.security.HashHelper;

public final class PasswordDialogClickListener implements DialogInterface.OnClickListener {
    private final Object target;          // EditText (mode=0) or SharedPreferences (any other mode)
    private final MenuPpal activity;
    private final int mode; // 0=password check, otherwise battery opt dialog confirm

    public PasswordDialogClickListener(MenuPpal activity, Object target, int mode) {
        this.activity = activity;
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                EditText passwordInput = (EditText) target;
                // The trimmed entry is kept on the activity whether or not it matches.
                activity.pendingText = passwordInput.getText().toString().trim();
                // The expected value is recomputed on each tap from the stored seed and vehicle,
                // and compared ignoring case, so letter case in the entry does not matter.
                String expectedPassword = HashHelper.computePassword(
                        DeviceInfo.getPasswordSeed(activity.getBaseContext()),
                        DeviceInfo.getMovil(activity.getBaseContext()));

                if (activity.pendingText.equalsIgnoreCase(expectedPassword)) {
                    // Only the lock menu item is null-checked; every other view below is used
                    // directly.
                    if (activity.lockMenuItem != null) {
                        activity.lockMenuItem.setIcon(R.mipmap.ic_lock_open);
                    }
                    // Unlocking clears the locked flag, reveals the hidden options and enables the
                    // vehicle, frequency and time fields, giving the time fields a white
                    // background and black text. The company and license fields are left as they
                    // are.
                    activity.locked = false;
                    activity.deleteLicenseMenuItem.setVisible(true);
                    activity.notSellerCheck.setVisibility(View.VISIBLE);
                    activity.noAudioCheck.setVisibility(View.VISIBLE);
                    activity.precisionLayout.setVisibility(View.VISIBLE);
                    activity.weekdaysLayout.setVisibility(View.VISIBLE);
                    activity.truckInput.setEnabled(true);
                    activity.trackFrequencyInput.setEnabled(true);
                    activity.sendFrequencyInput.setEnabled(true);
                    activity.startTimeInput.setEnabled(true);
                    activity.endTimeInput.setEnabled(true);
                    activity.afternoonStartInput.setEnabled(true);
                    activity.afternoonEndInput.setEnabled(true);
                    activity.workdayStartInput.setEnabled(true);
                    activity.workdayEndInput.setEnabled(true);
                    activity.saturdayStartInput.setEnabled(true);
                    activity.saturdayEndInput.setEnabled(true);
                    activity.startTimeInput.setBackgroundColor(Color.WHITE);
                    activity.endTimeInput.setBackgroundColor(Color.WHITE);
                    activity.afternoonStartInput.setBackgroundColor(Color.WHITE);
                    activity.afternoonEndInput.setBackgroundColor(Color.WHITE);
                    activity.workdayStartInput.setBackgroundColor(Color.WHITE);
                    activity.workdayEndInput.setBackgroundColor(Color.WHITE);
                    activity.saturdayStartInput.setBackgroundColor(Color.WHITE);
                    activity.saturdayEndInput.setBackgroundColor(Color.WHITE);
                    activity.startTimeInput.setTextColor(Color.BLACK);
                    activity.endTimeInput.setTextColor(Color.BLACK);
                    activity.afternoonStartInput.setTextColor(Color.BLACK);
                    activity.afternoonEndInput.setTextColor(Color.BLACK);
                    activity.workdayStartInput.setTextColor(Color.BLACK);
                    activity.workdayEndInput.setTextColor(Color.BLACK);
                    activity.saturdayStartInput.setTextColor(Color.BLACK);
                    activity.saturdayEndInput.setTextColor(Color.BLACK);
                    activity.resetPuntosButton.setVisibility(View.VISIBLE);
                    // The unlock event (type 3, empty text) is kept on the activity and saved only
                    // when a company code is present.
                    if (activity.storedCompanyCode.length() > 0) {
                        activity.currentEvent = new Evento(DeviceInfo.getCliente(activity.getBaseContext()),
                                DeviceInfo.getMovil(activity.getBaseContext()), String.valueOf(3), "");
                        activity.currentEvent.guardar();
                    }
                } else {
                    Toast.makeText(activity.getBaseContext(), "Clave incorrecta", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                // apply() writes to disk in the background, but the flag is already set in memory
                // before the settings screen starts.
                SharedPreferences.Editor prefEditor = ((SharedPreferences) target).edit();
                prefEditor.putBoolean("battery_optimization_prompt_shown", true);
                prefEditor.apply();

                // Opens the general app details page. The which argument is never read, so any
                // button wired to this listener does the same.
                Intent optimizationIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
                optimizationIntent.setData(packageUri);
                activity.startActivity(optimizationIntent);
                break;
            }
        }
    }
}
