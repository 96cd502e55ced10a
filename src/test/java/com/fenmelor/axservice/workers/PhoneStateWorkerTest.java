/*
 * Runs the phone-state worker the same way as LocationWorkerTest, reusing its grant, start, settle
 * and waitFor helpers. It checks three duties: an alarm sound with toasts while GPS is off, a
 * network status that drops only when the last network is lost, and a battery event saved once per
 * shift. GPS is turned on in setUp and toggled by changing the provider and then broadcasting the
 * providers-changed action.
 */
package com.fenmelor.axservice.workers;

import static com.fenmelor.axservice.workers.LocationWorkerTest.settle;
import static com.fenmelor.axservice.workers.LocationWorkerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.BatteryManager;
import android.provider.Settings;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.data.EventoQueries;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.util.NetworkStatus;

import app.commands.NetworkStateMonitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateWorkerTest {
    private Context ctx;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        LocationWorkerTest.grantAndSchedule(ctx);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        locations = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        setGps(true);
    }

    /** The system turns GPS on or off and says so to the registered receivers. */
    private void setGps(boolean on) {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // Changing the shadow provider does not notify receivers by itself. The broadcast, plus an
        // idle to deliver it, does.
        ctx.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        LocationWorkerTest.idle();
    }

    private static int events(String code) {
        int n = 0;
        // Counts stored events whose code equals the given one.
        for (Evento e : EventoQueries.getAll()) if (code.equals(e.codigo)) n++;
        return n;
    }

    @Test
    public void gpsOffSoundsTheAlarmWithToastsUntilGpsIsBack() throws InterruptedException {
        // Registers a 600 ms media entry for the raw censor sound so the shadow player can prepare
        // and play it. The create listener collects every player the worker makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.censor),
                new ShadowMediaPlayer.MediaInfo(600, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Job job = LocationWorkerTest.start(new PhoneStateWorker(ctx, LocationWorkerTest.params()));
        settle();
        // While GPS is on, no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());

        setGps(false);
        assertTrue(waitFor(() -> "Active GPS!".equals(ShadowToast.getTextOfLatestToast())));
        // Turning GPS off creates exactly one player, and it is not yet released.
        assertEquals(1, players.size());
        assertTrue(players.get(0).getState() != ShadowMediaPlayer.State.END);

        setGps(true);
        // Once GPS is back, the player must reach END, meaning it was released.
        assertTrue(waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.END));
        int shown = ShadowToast.shownToastCount();
        // No new toast appears in the next 2.5 s, so the repeated toasts stopped together with the
        // sound.
        Thread.sleep(2500);
        settle();
        assertEquals(shown, ShadowToast.shownToastCount());
        job.cancel(null);
        settle();
    }

    /** The status stays Available while any network is up, e.g. when the old one is lost after a switch. */
    @Test
    public void networkStatusIsUnavailableOnlyWhenTheLastNetworkIsLost() {
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        // Takes a snapshot of the callbacks before the monitor exists. The set difference after
        // construction isolates the one it registered.
        Set<ConnectivityManager.NetworkCallback> callbacks = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        NetworkStateMonitor monitor = new NetworkStateMonitor((MyApp) ctx);
        Set<ConnectivityManager.NetworkCallback> added = new HashSet<>(shadowOf(cm).getNetworkCallbacks());
        added.removeAll(callbacks);
        ConnectivityManager.NetworkCallback callback = added.iterator().next();
        Network wifi = ShadowNetwork.newInstance(1);
        Network mobile = ShadowNetwork.newInstance(2);
        // Wifi and mobile both come up. Losing wifi leaves mobile, so the status stays Available;
        // losing mobile as well makes it Unavailable.
        callback.onAvailable(wifi);
        callback.onAvailable(mobile);
        callback.onLost(wifi);
        assertEquals(NetworkStatus.Available, monitor.getStatusHolder().getValue());
        callback.onLost(mobile);
        assertEquals(NetworkStatus.Unavailable, monitor.getStatusHolder().getValue());
    }

    /** The battery level goes out as event 34 at the first run of the shift only. */
    @Test
    public void batteryEventIsSavedOncePerShift() throws InterruptedException {
        // A sticky broadcast lets the worker read level 45 of scale 100 whenever it asks for the
        // battery state.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Job first = LocationWorkerTest.start(new PhoneStateWorker(ctx, LocationWorkerTest.params()));
        assertTrue(waitFor(() -> events("34") == 1));
        first.cancel(null);
        settle();

        // A second worker in the same shift must add no further event 34.
        Job second = LocationWorkerTest.start(new PhoneStateWorker(ctx, LocationWorkerTest.params()));
        settle();
        assertEquals(1, events("34"));
        // The description is the level over the scale as a percentage with one decimal: 45 of 100
        // gives "45.0%".
        assertEquals("45.0%", EventoQueries.getAll().get(0).descripcion);
        second.cancel(null);
        settle();
    }
}
