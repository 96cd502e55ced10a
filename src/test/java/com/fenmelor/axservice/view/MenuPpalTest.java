/*
 * Checks the main menu against a licence and tracking configuration that the test stores before
 * opening it. Saved values are shown locked, only the correct password unlocks, and saving
 * validates the start time, stores the new values, records event 19, schedules alarms and closes
 * the menu. storeLicence is shared with MenuPpalDialogsTest so that both start from the same
 * stored login.
 */
package com.fenmelor.axservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.commands.TrackingUtils;
import app.device.DeviceInfo;
import app.security.HashHelper;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.data.EventoQueries;
import com.fenmelor.axservice.model.Evento;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuPpalTest {
    private Context context;
    private MenuPpal menu;

    /** The licence a successful registration leaves, written by the test itself. */
    @Before
    public void storeLicenceAndOpen() {
        context = RuntimeEnvironment.getApplication();
        storeLicence(context);
        // Stored times use dots, as in "08.30", and the menu shows them with colons; "5" and "2"
        // fill the track and send frequency inputs.
        TrackingUtils.saveTrackingConfig(context, "5", "2", "08.30", "17.00", "", "", "", "", "1", "1", "1", "1", "1", "0", "0", "09.00", "13.00");
        menu = Robolectric.buildActivity(MenuPpal.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the licence and the login as a successful registration leaves them. */
    static void storeLicence(Context context) {
        // saveClave feeds the licence code input with "LIC123", and saveUsuario feeds the truck
        // input with "42".
        DeviceInfo.saveLicenseKey(context, "acme");
        DeviceInfo.saveLicenseToken(context, "tok");
        DeviceInfo.saveEmpresa(context, "acme");
        DeviceInfo.saveClave(context, "LIC123");
        DeviceInfo.saveUsuario(context, "42");
    }

    private static String text(EditText e) {
        return e.getText().toString();
    }

    private void unlock(String password) {
        shadowOf(menu).clickMenuItem(R.id.action_lock);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        // The password is typed into the lock dialog's field before its positive button is
        // pressed, and the looper is idled so the outcome is applied.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSavedSettingsLocked() {
        assertEquals("acme", text(menu.companyInput));
        assertEquals("LIC123", text(menu.licenseCodeInput));
        assertEquals("42", text(menu.truckInput));
        assertEquals("5", text(menu.trackFrequencyInput));
        assertEquals("2", text(menu.sendFrequencyInput));
        assertEquals("08:30", text(menu.startTimeInput));
        assertEquals("13:00", text(menu.saturdayEndInput));
        assertTrue(menu.fridayCheck.isChecked());
        assertFalse(menu.saturdayCheck.isChecked());
        assertTrue(menu.locked);
        // While locked, the inputs are disabled and the weekday layout is hidden.
        assertFalse(menu.truckInput.isEnabled());
        assertEquals(View.GONE, menu.weekdaysLayout.getVisibility());
    }

    @Test
    public void unlocksWithTheRightPasswordOnly() {
        unlock("wrong");
        assertEquals("Clave incorrecta", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.locked);
        assertFalse(menu.startTimeInput.isEnabled());

        // The right password in upper case still unlocks, so the comparison ignores case;
        // unlocking enables the inputs and shows the weekdays and the delete-licence item.
        unlock(HashHelper.computePassword(DeviceInfo.getPasswordSeed(context), DeviceInfo.getMovil(context)).toUpperCase());
        assertFalse(menu.locked);
        assertTrue(menu.startTimeInput.isEnabled());
        assertEquals(View.VISIBLE, menu.weekdaysLayout.getVisibility());
        assertTrue(menu.deleteLicenseMenuItem.isVisible());
    }

    @Test
    public void rejectsAStartAfterTheEndAndSavesGoodValues() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        unlock(HashHelper.computePassword(DeviceInfo.getPasswordSeed(context), DeviceInfo.getMovil(context)));
        // 18:00 is after the stored end of 17.00, so saving is refused with a toast and the menu
        // stays open.
        menu.startTimeInput.setText("18:00");
        menu.findViewById(R.id.btnGuardar).performClick();
        assertEquals("HoraIni debe ser menor a HoraFin", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        // A valid start is saved as "07.15", and a track frequency of 6 is stored as "6000", one
        // thousand times the input.
        menu.startTimeInput.setText("07:15");
        menu.trackFrequencyInput.setText("6");
        menu.findViewById(R.id.btnGuardar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        boolean event19 = false;
        // Event 19 is recorded on save; the test scans every stored event for its code.
        for (Evento e : EventoQueries.getAll()) event19 |= "19".equals(e.codigo);
        assertTrue(event19);
        assertEquals("07.15", app.util.AppUtils.getConfigString(context, "hora_ini", ""));
        assertEquals("6000", app.util.AppUtils.getConfigString(context, "frec_track", ""));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
