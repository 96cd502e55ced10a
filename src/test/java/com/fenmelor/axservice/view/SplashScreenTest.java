/*
 * Checks where the splash screen goes once its delay has passed. With no saved license key it
 * shows an empty company label and opens login; with a saved key it shows that key upper-cased
 * plus a version line and opens the main menu.
 */
package com.fenmelor.axservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.device.DeviceInfo;

import com.fenmelor.axservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** Runs the splash until its 3 s Timer has started the next screen. */
    private static Intent next(SplashScreen splash) throws InterruptedException {
        Intent next = null;
        // Polls up to 60 times at 100 ms, about 6 s of wall time, which is twice the 3 s Timer.
        // Each round idles the main looper so a posted activity start can run. The result is null
        // if nothing was started in that time.
        for (int i = 0; i < 60 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void withoutStoredCompanyGoesToLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("", ((TextView) splash.findViewById(R.id.tvEmpresa)).getText().toString());
        Intent next = next(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Having started login, the splash finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withStoredCompanyShowsItAndGoesToMenu() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        DeviceInfo.saveLicenseKey(c, "acme");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The key "acme" is shown upper-cased, followed by a newline and a version line.
        assertEquals("ACME\nv.5.9", ((TextView) splash.findViewById(R.id.tvEmpresa)).getText().toString());
        assertEquals(MenuPpal.class.getName(), next(splash).getComponent().getClassName());
    }
}
