/*
 * Saves a tracking schedule through TrackingUtils.saveTrackingConfig and checks what other code
 * reads back from it: the stored preference strings, the decision made by
 * LocationBusinessProcessor.shouldTrack, and the start and stop alarms that TrackingHelpers
 * schedules. Alarms are observed through Robolectric's shadow AlarmManager, and each test sets its
 * exact-alarm permission explicitly.
 */
package app.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenmelor.axservice.workers.utils.LocationBusinessProcessor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.alarms.TrackingHelpers;
import app.util.AppUtils;

/** Job 9 / 15: the schedule saved by the menu is what the schedule check and the daily alarms read. */
@RunWith(RobolectricTestRunner.class)
public class TrackingScheduleTest {
    private Context context;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Exact alarms are allowed by default; the last test turns the permission off to show that
        // nothing is scheduled then.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * The same flag goes into all seven day parameters, and start and end fill both the first and
     * the last time pair.
     */
    private void save(String start, String end, String day) {
        TrackingUtils.saveTrackingConfig(context, "3", "2", start, end, "", "", "", "",
                day, day, day, day, day, day, day, start, end);
    }

    private List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) times.add(alarm.getTriggerAtMs());
        Collections.sort(times);
        return times;
    }

    @Test
    public void savedScheduleIsStoredAndReadByTheScheduleCheck() {
        save("0000", "23.59", "1");

        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The saved "3" comes back as 3000 (× 1000) and "2" as 120000.0 (× 60000), so the stored
        // values are converted rather than raw.
        assertEquals("3000", config.getString("frec_track", null));
        assertEquals("120000.0", config.getString("frec_envio", null));
        // The four-digit "0000" is stored in HH.mm form as 00.00, and the evening start takes the
        // same value.
        assertEquals("00.00", config.getString("hora_ini", null));
        assertEquals("00.00", config.getString("hora_ini_vesp", null));
        assertEquals("23.59", config.getString("hora_fin_sabado", null));

        LocationBusinessProcessor processor = new LocationBusinessProcessor(context);
        // The window ends at 23:59, so the positive check runs only while the current minute of
        // the day is before that, which keeps the test independent of the clock.
        int minute = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        if (minute < 23 * 60 + 59) assertTrue(processor.shouldTrack(processor.loadConfig()));

        save("0000", "23.59", "0");
        // A flag of "0" on every day stops tracking whatever the hour.
        assertFalse("every day switched off", processor.shouldTrack(processor.loadConfig()));

        save("0000", "23.59", "1");
        // With bajaservicios set to 1, tracking is refused even though every day is switched on.
        AppUtils.saveConfigString(context, "bajaservicios", "1");
        assertFalse("service withdrawn", processor.shouldTrack(processor.loadConfig()));
    }

    @Test
    public void dailyAlarmsFireAtTheSavedStartHour() {
        save("09.15", "17.00", "1");

        // With null as the hour, the alarm times come from the saved start, 09.15.
        TrackingHelpers.scheduleDailyTask(context, null);

        List<Long> times = alarmTimes();
        assertEquals(5, times.size());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(times.get(0));
        assertEquals(9, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, first.get(Calendar.MINUTE));
        assertTrue(times.get(0) > System.currentTimeMillis());
        // Consecutive alarms are one day apart, within a tolerance of one hour.
        assertEquals(24 * 3600 * 1000L, times.get(1) - times.get(0), 3600 * 1000L);

        TrackingHelpers.cancelStartAlarms(context);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void stopAlarmsUseTheLaterEndAndNoAlarmsWithoutExactPermission() {
        // Two ranges are saved, ending at 12.00 and at 18.30; the stop alarm must use the later
        // end, 18.30.
        TrackingUtils.saveTrackingConfig(context, "3", "2", "08.00", "12.00", "14.00", "18.30", "", "",
                "1", "1", "1", "1", "1", "1", "1", "", "");
        TrackingHelpers.scheduleStopTracking(context, null);
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarmTimes().get(0));
        assertEquals(18, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, first.get(Calendar.MINUTE));
        assertEquals(5, alarmTimes().size());

        TrackingHelpers.cancelStopAlarms(context);
        // Without the exact-alarm permission, neither the start scheduler nor the stop scheduler
        // sets any alarm, even when an explicit hour is given.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        TrackingHelpers.scheduleDailyTask(context, "07.00");
        assertEquals(0, alarms.getScheduledAlarms().size());
        TrackingHelpers.scheduleStopTracking(context, null);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
