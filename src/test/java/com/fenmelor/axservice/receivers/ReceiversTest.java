/*
 * Drives the app's broadcast receivers and push messaging service through Robolectric as the
 * system would deliver them: boot, package replacement, the daily and stop alarms, a time change,
 * a push alarm and an external login broadcast. Each test sends an intent or fires a scheduled
 * alarm, idles the main looper, then checks stored settings, scheduled alarms, saved events or the
 * foreground notifications that mark running workers. setUp fixes a time zone that puts the
 * workers inside working hours, and stopWorkers cancels the three worker tags and waits for their
 * notifications to go before the next test.
 */
package com.fenmelor.axservice.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.work.WorkManager;

import app.alarms.TrackingHelpers;
import app.device.DeviceInfo;
import app.device.DeviceNames;
import app.util.AppUtils;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The receivers and the push service, reached as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Notification ids that the location, phone and HTTP workers show while in the foreground;
     * running() looks for them to tell which workers are live.
     */
    private static final int LOCATION = 1011, PHONE = 1013, HTTP = 1014;
    private Context ctx;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The shadow reports exact alarms as permitted for every test here, so the scheduling
        // paths can set their alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // A time zone where it is now about noon: inside the default working hours (08.00 to 17.00,
        // Saturdays to 15.00), so the workers run whenever the test does.
        long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
        // The offset is (720 - UTC minute of day) minutes: at 09:00 UTC utcMinutes is 540, so the
        // zone is 180 minutes ahead and local time reads 12:00; at 15:00 UTC it is 180 minutes
        // behind. It always falls between 12 hours ahead and just under 12 hours behind.
        TimeZone.setDefault(new SimpleTimeZone((int) (720 - utcMinutes) * 60000, "Mediodia"));
    }

    @After
    public void stopWorkers() throws InterruptedException {
        for (String tag : new String[]{"work_location", "work_phone", "work_http"}) {
            WorkManager.getInstance(ctx).cancelAllWorkByTag(tag);
        }
        // Lets the cancelled workers end here (they may wait on this main looper), so none of them
        // holds a worker thread into the next test.
        waitFor(() -> shown().equals("notificaciones:"));
        // Passing null restores the JVM's default zone, so the noon zone does not carry into other
        // test classes.
        TimeZone.setDefault(null);
    }

    /**
     * Polls up to 500 times, idling the main looper before each check and sleeping 20 ms after a
     * miss, so it gives up after roughly ten seconds and returns false; every caller but
     * stopWorkers wraps it in assertTrue.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Whether each of these workers shows its foreground notification. */
    private boolean running(int... ids) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : ids) {
            boolean found = false;
            // Every active notification is scanned with |=, so a match anywhere counts; a single
            // missing id makes the whole check false.
            for (StatusBarNotification n : nm.getActiveNotifications()) found |= n.getId() == id;
            if (!found) return false;
        }
        return true;
    }

    private String shown() {
        // With nothing showing, the text is just "notificaciones:", which is the state stopWorkers
        // waits for.
        StringBuilder ids = new StringBuilder("notificaciones:");
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) ids.append(' ').append(n.getId());
        return ids.toString();
    }

    /**
     * Matches on the class name in the component of each alarm's saved PendingIntent, so alarms
     * for other receivers are not counted.
     */
    private int alarmsFor(Class<?> receiver) {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) count++;
        }
        return count;
    }

    /**
     * Returns the first matching alarm in scheduled order, and fails the test with an
     * AssertionError when there is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return alarm;
        }
        throw new AssertionError("sin alarma para " + receiver.getSimpleName());
    }

    @Test
    public void bootRestoresTheAlarmsAndSavesEvent13() {
        // A stored user is what makes the boot receiver save event 13; the next test boots without
        // one and expects no event.
        DeviceInfo.saveUsuario(ctx, "usuario");

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", AppUtils.getConfigString(ctx, "reinicio", ""));
        // Boot reschedules five alarms for each of the two receivers, and the stored "reinicio"
        // flag reads "1".
        assertEquals(5, alarmsFor(DailyTaskReceiver.class));
        assertEquals(5, alarmsFor(StopTrackingReceiver.class));
        // Event rows are matched as text containing ",<device id>,13,".
        assertTrue(Evento.getAllEventos().contains("," + DeviceInfo.getDeviceId(ctx) + ",13,"));
        // The workers it enqueues (TrackingHelpers.enqueueWorkers) are watched running in the daily alarm test.
    }

    @Test
    public void bootWithoutAStoredUserSavesNoEvent() {
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, alarmsFor(DailyTaskReceiver.class));
        assertFalse(Evento.getAllEventos().contains(",13,"));
    }

    @Test
    public void packageReplacedResetsTheSettings() {
        // Each value here differs from what the package-replaced receiver writes, so every
        // assertion below proves a reset rather than a leftover.
        MyApp.saveLicense(ctx, "EMPRESA", "token", "owner", "plan", "2099-12-31");
        AppUtils.saveBatchStatus(ctx, false);
        AppUtils.saveCantTrackCount(ctx, 20);
        AppUtils.saveLogSetting(ctx, "pref_shared_datadog_key", true);
        AppUtils.saveLogSetting(ctx, "pref_shared_timber_key", true);
        AppUtils.saveConfigString(ctx, "frec_envio", "60000.0");

        ctx.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ctx.getSharedPreferences("enviodeatandas", Context.MODE_PRIVATE).getBoolean("status", false));
        assertEquals(110, ctx.getSharedPreferences("canttrackstanda", Context.MODE_PRIVATE).getInt("value", 0));
        assertFalse(AppUtils.getLogSettingFlag(ctx, "pref_shared_datadog_key"));
        assertFalse(AppUtils.getLogSettingFlag(ctx, "pref_shared_timber_key"));
        assertEquals("120000.0", AppUtils.getConfigString(ctx, "frec_envio", ""));
        // The tracking interval depends on the device class: "2000" on a low-end device and "4000"
        // otherwise.
        assertEquals(DeviceNames.isLowEndDevice() ? "2000" : "4000", AppUtils.getConfigString(ctx, "frec_track", ""));
        assertTrue(AppUtils.getCompanyTopicSubscribed(ctx));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains(DeviceInfo.getCompanyName(ctx)));
        assertEquals(5, alarmsFor(StopTrackingReceiver.class));
    }

    @Test
    public void dailyAlarmStartsTheWorkersStopAlarmStopsThemTimeChangeRestartsThem() throws Exception {
        // Fine location is granted before the daily alarm fires, and all three worker
        // notifications are then expected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackingHelpers.scheduleDailyTask(ctx, null);
        TrackingHelpers.scheduleStopTracking(ctx, null);

        alarms.fireAlarm(alarmFor(DailyTaskReceiver.class));
        assertTrue(waitFor(() -> running(LOCATION, PHONE, HTTP)));

        // The stop alarm cancels work_location and work_phone; the sending goes on.
        alarms.fireAlarm(alarmFor(StopTrackingReceiver.class));
        assertTrue(waitFor(() -> !running(PHONE) && !running(LOCATION)));
        assertTrue(running(HTTP));

        // A time change re-enqueues the stopped workers; the phone worker's notification coming
        // back is taken as proof.
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(waitFor(() -> running(PHONE)));
    }

    @Test
    public void pushAlarmPlaysCensorUntilTurnedOff() throws Exception {
        // Every media source reports a 500 ms duration, which lets the shadow player prepare and
        // play the raw sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // "alarma" set to "1" switches the alarm on; the second start command, carrying "0",
        // switches it off.
        Intent on = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("alarma", "1").putExtra("from", "/topics/all");
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class, on).create().startCommand(0, 1).get();

        assertTrue(MyFirebaseMessagingService.alarmEnabled);
        assertEquals(R.raw.censor, shadowOf(MyFirebaseMessagingService.alarmPlayer).getSourceResId());
        assertTrue(MyFirebaseMessagingService.alarmPlayer.isPlaying());
        // asyncTask is assigned asynchronously, so the test waits for it before turning the alarm
        // off and joining it.
        assertTrue(waitFor(() -> MyFirebaseMessagingService.asyncTask != null));

        service.onStartCommand(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("alarma", "0"), 0, 2);
        assertFalse(MyFirebaseMessagingService.alarmEnabled);
        // Waits up to ten seconds for the task to end, then idles the main looper so any work it
        // posted has run before the player is checked.
        MyFirebaseMessagingService.asyncTask.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyFirebaseMessagingService.alarmPlayer.isPlaying());
    }

    @Test
    public void externalLoginStoresTheLoginOnlyWithAUser() {
        // The third field, the user, is empty, so nothing is stored; with "empresa,clave,usuario"
        // the three fields land as company, password and user.
        ctx.sendBroadcast(new Intent("com.fenmelor.pic.login").putExtra("data", "empresa2,clave2,,obs"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", DeviceInfo.getUserName(ctx));
        assertEquals("", DeviceInfo.getCompanyCode(ctx));

        ctx.sendBroadcast(new Intent("com.fenmelor.pic.login").putExtra("data", "empresa,clave,usuario"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("usuario", DeviceInfo.getUserName(ctx));
        assertEquals("empresa", DeviceInfo.getCompanyCode(ctx));
        assertEquals("clave", DeviceInfo.getPassword(ctx));
    }
}
