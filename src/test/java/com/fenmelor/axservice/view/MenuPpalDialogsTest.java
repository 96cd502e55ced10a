/*
 * Covers the main menu's dialogs and prompts, using the licence that MenuPpalTest.storeLicence
 * writes: the battery-optimisation prompt, the exact-alarm button, resetting the point flags, the
 * pending-coordinates count, a change of company, deleting the licence, and the order of the
 * location and activity-recognition permission requests. open() builds a fresh menu each time, and
 * the helpers act on the latest dialog and idle the main looper after each click, so posted work
 * has finished before the assertions run.
 */
package com.fenmelor.axservice.view;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import app.alarms.TrackingHelpers;
import app.device.DeviceInfo;
import app.security.HashHelper;
import app.util.AppUtils;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main menu prompts and dialogs, from a licence the test stores. */
@RunWith(RobolectricTestRunner.class)
public class MenuPpalDialogsTest {
    private Context context;
    private MenuPpal menu;
    /**
     * Config keys that the reset button sets back to "0".
     */
    private static final String[] FLAGS = {"enviarpuntoinijornadalab", "enviarpuntofinjornadalab"};

    @Before
    public void storeLicence() {
        context = RuntimeEnvironment.getApplication();
        MenuPpalTest.storeLicence(context);
        AppUtils.saveConfigString(context, "seturllogserver", "http://127.0.0.1:9/");
    }

    /**
     * Each call builds and resumes a new menu and idles the looper, so the start-up prompts are
     * already showing when it returns.
     */
    private void open() { menu = Robolectric.buildActivity(MenuPpal.class).setup().get(); idle(); }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static AlertDialog latest() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    private static void press(int which) { latest().getButton(which).performClick(); idle(); }
    private void assertMessage(int id) { assertEquals(context.getString(id), shadowOf(latest()).getMessage().toString()); }
    private void click(int id) { menu.findViewById(id).performClick(); idle(); }
    /**
     * Pops the next started intent, so each call consumes one launch.
     */
    private String nextAction() { return shadowOf(menu).getNextStartedActivity().getAction(); }

    /**
     * Types the password computed from the stored seed and phone into the lock dialog, which
     * unlocks the menu's protected actions.
     */
    private void unlock() {
        shadowOf(menu).clickMenuItem(R.id.action_lock);
        ((EditText) latest().findViewById(R.id.etPassword))
                .setText(HashHelper.computePassword(DeviceInfo.getPasswordSeed(context), DeviceInfo.getMovil(context)));
        press(BUTTON_POSITIVE);
    }

    @Test
    public void batteryPromptOnceThenTheButtonUntilExempt() {
        open();
        // The prompt is kept so that the second open can show no new dialog was made, because the
        // stored battery_optimization_prompt_shown flag stops it from reappearing.
        AlertDialog prompt = latest();
        assertMessage(R.string.dlg_bateria);
        press(BUTTON_POSITIVE);
        assertTrue(context.getSharedPreferences("value", 0).getBoolean("battery_optimization_prompt_shown", false));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextAction());
        open();
        assertSame(prompt, latest());

        // Until the app is exempt, the button opens the app details settings; once PowerManager
        // reports the exemption, the button only shows a toast.
        click(R.id.btnOptimizacionBateria);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextAction());
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(context.getPackageName(), true);
        click(R.id.btnOptimizacionBateria);
        assertEquals("La aplicación ya ignora la optimización de la batería!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exactAlarmButtonOffersSettingsOrConfirms() {
        // With exact alarms refused, the button shows the dialog: positive opens the request
        // settings and negative shows the denial toast; once alarms are allowed, a click only
        // confirms with a toast.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        open();
        click(R.id.btnAlarmasExactas);
        assertMessage(R.string.permiso_alarmas_exactas_popup_msg);
        press(BUTTON_POSITIVE);
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", nextAction());
        click(R.id.btnAlarmasExactas);
        press(BUTTON_NEGATIVE);
        assertEquals(context.getString(R.string.alarma_exacta_denegado_toast), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        click(R.id.btnAlarmasExactas);
        assertEquals(context.getString(R.string.alarmas_exactas_concedido), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsThePointFlagsAndTheCountFollowsTracks() {
        // Both flags start at "1" so the reset to "0" can be seen.
        for (String flag : FLAGS) AppUtils.putString(context, flag, "1");
        open();
        assertCount(0);
        unlock();
        click(R.id.btnResetPuntos);
        for (String flag : FLAGS) assertEquals("0", AppUtils.getConfigString(context, flag, ""));

        // Two saved tracks make the refreshed count 2, and the refresh also sets the text colour
        // back to white from the red the test forced.
        new Track("1", "1").guardar();
        new Track("1", "2").guardar();
        menu.coordinatesCountText.setTextColor(Color.RED);
        click(R.id.btnActualizarCoordenadas);
        assertCount(2);
        assertEquals(Color.WHITE, menu.coordinatesCountText.getCurrentTextColor());

        // The third track is saved while preferences are open; returning with RESULT_OK recounts,
        // which gives 3.
        shadowOf(menu).clickMenuItem(R.id.action_preferencias);
        Intent prefs = shadowOf(menu).getNextStartedActivity();
        new Track("1", "3").guardar();
        shadowOf(menu).receiveResult(prefs, Activity.RESULT_OK, null);
        idle();
        assertCount(3);
    }
    private void assertCount(int n) { assertEquals("Coordenadas pendientes: " + n, menu.coordinatesCountText.getText().toString()); }

    /**
     * Logging out clears the licence key, starts the login screen and finishes the menu.
     */
    private void assertLoggedOut() {
        assertEquals("", DeviceInfo.getLicenseKey(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void anotherCompanyAsksToLogOut() {
        open();
        // "otra" differs from the stored company "acme", so saving asks to log out; negative keeps
        // the menu open and positive logs out.
        menu.companyInput.setText("otra");
        click(R.id.btnGuardar);
        assertMessage(R.string.dlg_empresa_distinta);
        press(BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        click(R.id.btnGuardar);
        press(BUTTON_POSITIVE);
        assertLoggedOut();
    }

    @Test
    public void deletingTheLicenceCancelsTheStartAlarmsAndLogsOut() {
        open();
        unlock();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // An alarm is scheduled first, so the empty list afterwards shows that deleting the
        // licence cancelled it.
        TrackingHelpers.scheduleDailyTask(context, null);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        shadowOf(menu).clickMenuItem(R.id.action_borrar_licencia);
        assertMessage(R.string.dlg_eliminar_licencia);
        press(BUTTON_POSITIVE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertLoggedOut();
    }

    @Test
    public void backgroundLocationAfterFineThenActivityRecognition() {
        open();
        // Without fine location, the first request is for activity recognition alone.
        assertArrayEquals(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        // With fine location granted, the menu asks about background location; declining shows a
        // toast, and the request with code 102 follows.
        assertMessage(R.string.dlg_ubicacion_segundo_plano);
        press(BUTTON_NEGATIVE);
        assertEquals("El rastreo en segundo plano no funcionará sin este permiso.", ShadowToast.getTextOfLatestToast());
        assertEquals(102, shadowOf(menu).getLastRequestedPermission().requestCode);

        open();
        // Accepting requests code 101; once that result arrives granted, the request with code 102
        // follows.
        press(BUTTON_POSITIVE);
        assertEquals(101, shadowOf(menu).getLastRequestedPermission().requestCode);
        menu.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new int[]{0});
        assertEquals(102, shadowOf(menu).getLastRequestedPermission().requestCode);
    }
}
