/*
 * Drives the preferences screen under Robolectric and checks five behaviours. Its switches and
 * radio buttons write shared settings, the backup button shares non-empty log files, and the alarm
 * buttons schedule and cancel alarms. Sending now uploads pending tracks to a local server while a
 * progress bar follows the count. Each test starts from an activity built in open; the send test
 * builds a second one after storing tracks, so that the new screen starts with those tracks
 * pending.
 */
package com.fenmelor.axservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.transmit.TrackSenderTaskTest;
import app.util.AppUtils;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.data.TrackQueries;
import com.fenmelor.axservice.model.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasActivityTest {
    private PreferenciasActivity prefs;
    private Context app;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume, so every widget is bound
        // before a test touches it. The application context reads the same SharedPreferences files
        // the screen writes.
        prefs = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();
        app = prefs.getApplicationContext();
    }

    @Test
    public void showsTheCountAndSwitchesSaveTheirSettings() {
        // The expected label has two spaces before the count. With no stored tracks the send
        // button starts disabled and batch sending starts on.
        assertEquals("Cantidad de coordenadas:  0", prefs.txtCantCoordenadas.getText().toString());
        assertFalse(prefs.btnEnviarAhora.isEnabled());
        assertTrue(prefs.switchEnviarTandas.isChecked());

        prefs.switchEnviarTandas.setChecked(false);
        // The default of true in getBoolean makes this fail if the switch wrote nothing, not only
        // if it wrote true.
        assertFalse(app.getSharedPreferences("enviodeatandas", Context.MODE_PRIVATE).getBoolean("status", true));
        assertTrue(prefs.txtDetalleSwitch.getText().toString().startsWith("(Desactivado)"));

        prefs.switchDatadog.setChecked(true);
        assertTrue(AppUtils.getLogSettingFlag(app, "pref_shared_datadog_key"));

        // Flips the switch from whatever state it has, so the checks hold either way. The backup
        // button must be visible exactly when the switch ends up checked, and the stored flag must
        // match it.
        prefs.switchTimber.setChecked(!prefs.switchTimber.isChecked());
        assertEquals(prefs.switchTimber.isChecked() ? View.VISIBLE : View.GONE, prefs.btnBackup.getVisibility());
        assertEquals(prefs.switchTimber.isChecked(), AppUtils.getLogSettingFlag(app, "pref_shared_timber_key"));
    }

    @Test
    public void gpsPriorityIsSaved() {
        assertTrue(prefs.radioPriorityB.isChecked());
        prefs.radioPriorityA.performClick();
        // Each radio click stores its own priority code under GPR_PRIORITY. Reading with a default
        // of 0 shows that a value was actually written.
        assertEquals(102, app.getSharedPreferences("value", Context.MODE_PRIVATE).getInt("GPR_PRIORITY", 0));
        prefs.radioPriorityB.performClick();
        assertEquals(100, app.getSharedPreferences("value", Context.MODE_PRIVATE).getInt("GPR_PRIORITY", 0));
    }

    @Test
    public void sharesTheNonEmptyLogFilesThroughTheFileProvider() throws Exception {
        // The first log file gets one line and the second stays empty, so only the first may
        // appear among the shared URIs.
        try (FileWriter w = new FileWriter(new File(MyApp.getLogsDirectory(), "file0.log"))) {
            w.write("linea de log\n");
        }
        new File(MyApp.getLogsDirectory(), "file1.log").createNewFile();
        prefs.btnBackup.performClick();
        // The button starts a chooser wrapping a SEND_MULTIPLE intent. The single URI must come
        // from the file provider's logs path, not a raw file path.
        Intent chooser = shadowOf(prefs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.SEND_MULTIPLE", send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content://com.fenmelor.axservice.fileprovider/logs/file0.log", uris.get(0).toString());
    }

    @Test
    public void alarmButtonsScheduleAndCancel() {
        // Exact alarms are allowed first. The activate click must then show its toast and leave at
        // least one alarm in the shadow manager.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        prefs.btnActivarDailyTask.performClick();
        assertEquals("Alarmas programadas!", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        prefs.btnCancelarDailyTask.performClick();
        // Idling the main looper lets the cancel toast be posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alarmas canceladas!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void sendNowShowsProgressAndTheRemainingCount() throws Exception {
        // A local GPS server answers the upload. It is closed in the finally block even when an
        // assertion fails.
        gpsserver.LocalGpsServer server = TrackSenderTaskTest.serveLocally(app);
        try {
            // Three tracks are stored before the activity is rebuilt, so the new screen sees three
            // pending.
            for (int i = 0; i < 3; i++) new com.fenmelor.axservice.model.Track("-34." + i, "-58." + i).guardar();
            prefs = Robolectric.buildActivity(PreferenciasActivity.class).setup().get();

            prefs.btnEnviarAhora.performClick();
            assertFalse(prefs.btnEnviarAhora.isEnabled());
            assertEquals(View.VISIBLE, prefs.progressBar.getVisibility());
            // The progress bar's max is the pending count at the moment sending starts: 3 here.
            assertEquals(3, prefs.progressBar.getMax());
            // Waits up to 30 s for the background task, then idles the main looper so its results
            // reach the views.
            prefs.backupTask.get(30, java.util.concurrent.TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            // After a full upload the progress reaches 3, both the count and the remaining labels
            // read zero, and no track is left pending.
            assertEquals(3, prefs.progressBar.getProgress());
            assertEquals("Cantidad de coordenadas:  0", prefs.txtCantCoordenadas.getText().toString());
            assertTrue(prefs.txtRestantes.getText().toString().startsWith("Restantes: 0"));
            assertEquals(0, TrackQueries.countPending());
        } finally {
            server.close();
        }
    }
}
