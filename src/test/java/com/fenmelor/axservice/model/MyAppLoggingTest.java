/*
 * Checks MyApp's logging paths. A line logged through LoggerRegistry.forest must reach file0.log
 * in the logs directory. The previous run's exit reason, read from ActivityManager, must go to the
 * file but not to Datadog when only the Timber switch is on. A bad start time must be reported to
 * Datadog only while its switch is on. Datadog output is seen as logcat entries under the
 * service-name tag, captured by ShadowLog.
 */
package com.fenmelor.axservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import app.util.AppUtils;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import logging.LoggerRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

/** Job 13: the rotating log files, the exit reasons of the last run and the Timber / Datadog switches. */
@RunWith(RobolectricTestRunner.class)
public class MyAppLoggingTest {
    /** The Datadog logger's service name: its lines reach logcat under this tag. */
    private static final String DATADOG = "AX-GPS-MOBILE-APP";
    private MyApp app;

    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        // Clears the captured logcat, so each test sees only the Datadog entries it caused.
        ShadowLog.clear();
    }

    private static String logFile() throws IOException {
        File file = new File(MyApp.getLogsDirectory(), "file0.log");
        // A missing file reads as "", so contains checks fail instead of throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static boolean sentToDatadog(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DATADOG)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void forestLineReachesRotatingLogFile() throws IOException {
        LoggerRegistry.forest.tag("PruebaLog");
        LoggerRegistry.forest.info("línea de prueba");

        // A file line has the form " I/<tag>: <message>" followed by a newline.
        assertTrue(logFile().contains(" I/PruebaLog: línea de prueba\n"));
    }

    @Test
    public void exitReasonOfLastRunGoesToFileWithTimberSwitchOnly() throws Exception {
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // Adds a fake exit record for the last run, with reason REASON_CRASH and the description
        // "fallo previo".
        shadowOf(activityManager).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_CRASH).setDescription("fallo previo").build());
        AppUtils.putBoolean(app, "pref_shared_timber_key", true);
        AppUtils.putBoolean(app, "pref_shared_datadog_key", false);

        // checkPreviousCloseReason is private, so the test calls it through reflection.
        Method check = MyApp.class.getDeclaredMethod("checkPreviousCloseReason");
        check.setAccessible(true);
        check.invoke(app);

        // The expected text holds the reason name, a label for it and the recorded description.
        String line = "RAZÓN DE CIERRE ANTERIOR: CRASH (Excepción no controlada). Descripción: fallo previo";
        assertTrue(logFile().contains("E/AppExitLogger: " + line));
        assertFalse(sentToDatadog(line));
    }

    @Test
    public void startTimeErrorGoesToDatadogOnlyWhileItsSwitchIsOn() throws IOException {
        // This stored value makes getStartTime log its error while still returning the stored
        // string.
        AppUtils.saveConfigString(app, "hora_ini", "ocho.cero");
        AppUtils.putBoolean(app, "pref_shared_datadog_key", true);

        assertEquals("ocho.cero", app.getStartTime());
        assertTrue(sentToDatadog("error getTiempoDefectoHoraIni()"));
        // That error goes only to Datadog, so the log file must not contain it.
        assertFalse(logFile().contains("getTiempoDefectoHoraIni"));

        ShadowLog.clear();
        AppUtils.putBoolean(app, "pref_shared_datadog_key", false);
        app.getStartTime();
        // With the switch off, the same call leaves no Datadog entry.
        assertFalse(sentToDatadog("getTiempoDefectoHoraIni"));
    }
}
