/*
 * Tests MyApp's settings helpers against real SharedPreferences. saveLicense writes values that
 * DeviceInfo reads back, plus the expiry date in "keysP". resetPreferences zeroes two counters and
 * sets four flags to 1. clearAllData blanks the licence and dates and swaps in a new settings
 * object whose state is null. It also empties the Track and Evento tables so that another thread
 * can read them straight away.
 */
package com.fenmelor.axservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppComponents;
import app.device.DeviceInfo;
import app.util.AppUtils;

/** Job 2 / 4: the stored licence, the reset of the counters at login and the deletion of all data. */
@RunWith(RobolectricTestRunner.class)
public class MyAppSettingsTest {
    private MyApp app;

    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * The "value" file holds the counters and flags that resetPreferences rewrites.
     */
    private SharedPreferences value() {
        return app.getSharedPreferences("value", Context.MODE_PRIVATE);
    }

    @Test
    public void savedLicenceIsReadBackByDeviceInfo() {
        MyApp.saveLicense(app, "acme", "123", "123", "k9", "2031-12-31");

        assertEquals("acme", DeviceInfo.getLicenseKey(app));
        assertEquals("acme", DeviceInfo.getCompanyName(app));
        assertEquals("123", DeviceInfo.getLicenseToken(app));
        assertEquals("123", DeviceInfo.getMovil(app));
        assertEquals("k9", DeviceInfo.getLicencia(app));
        assertEquals("2031-12-31", app.getSharedPreferences("keysP", 0).getString("fechaVence", null));
    }

    @Test
    public void resetPreferencesClearsCountersAndRaisesFlags() {
        // Counters are seeded above zero and flags at zero, so the reset shows in both directions.
        value().edit().putInt("contadorerrores", 5).putInt("contadortrackvacios", 3)
                .putInt("TAG_AVISO_LOG_REAC_GPS", 0).putInt("enviegeo1", 0).commit();

        MyApp.resetPreferences(app);

        assertEquals(0, value().getInt("contadorerrores", -1));
        assertEquals(0, value().getInt("contadortrackvacios", -1));
        assertEquals(1, value().getInt("TAG_AVISO_LOG_REAC_GPS", -1));
        assertEquals(1, value().getInt("enviegeo1", -1));
        // These two flags were never seeded, so the -1 default would show if the reset did not
        // write them.
        assertEquals(1, value().getInt("permitioalarmasexactas", -1));
        assertEquals(1, value().getInt("noignoraoptimizacionbateria", -1));
    }

    @Test
    public void clearAllDataRemovesLicenceAndDataAndLeavesDatabaseFree() throws Exception {
        MyApp.saveLicense(app, "acme", "123", "123", "k9", "2031-12-31");
        AppUtils.saveRegistrationDate(app, "2024-01-01");
        new Track("-34.6", "-58.4").guardar();
        new Evento("acme", "123", "19", "x").guardar();
        AppComponents before = app.getSettings();

        MyApp.clearAllData(app);

        assertEquals("", DeviceInfo.getLicenseKey(app));
        assertEquals("", DeviceInfo.getCompanyName(app));
        // Cleared fields read as "" rather than the null default, so they are written empty, not
        // removed.
        assertEquals("", app.getSharedPreferences("keysP", 0).getString("fechaVence", null));
        assertEquals("", app.getSharedPreferences("keysP", 0).getString("fechaRegistro", null));
        // clearAllData replaces the settings object instead of changing the old one in place.
        assertNotSame(before, app.getSettings());
        assertNull(app.getSettings().state);

        // Another thread (a worker) must see the deletion and not wait on an open transaction.
        FutureTask<String> read = new FutureTask<>(() -> Evento.getAllEventos() + Track.getTrackList().size());
        new Thread(read).start();
        // The 5 s timeout fails the test if the reader thread blocks.
        assertEquals("0", read.get(5, TimeUnit.SECONDS));
    }
}
