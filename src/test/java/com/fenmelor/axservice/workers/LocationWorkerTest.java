/*
 * Runs the location worker's coroutine on the main looper under Robolectric and feeds it simulated
 * locations. It checks which locations become stored tracks and events, and that a watchdog moves
 * to the platform GPS provider when the fused one stays silent. Its static helpers
 * (grantAndSchedule, params, start, idle, settle and waitFor) are reused by the other worker
 * tests. setUp grants permissions and saves a schedule, and tearDown cancels the job so a worker
 * does not run on into the next test.
 */
package com.fenmelor.axservice.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import com.fenmelor.axservice.data.EventoQueries;
import com.fenmelor.axservice.data.TrackQueries;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.Track;

import app.commands.TrackingUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationWorkerTest {
    private Context ctx;
    private ShadowLocationManager locations;
    private Job job;

    /** As the app runs: location permissions granted and a saved schedule of 00:00-23:59 every day. */
    static void grantAndSchedule(Context ctx) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TrackingUtils.saveTrackingConfig(ctx, "4", "2", "0000", "2359", "", "", "", "",
                "1", "1", "1", "1", "1", "1", "1", "0000", "2359");
        // Both stores are wiped so each test counts only its own tracks and events.
        Track.deleteDb();
        Evento.deleteDb();
    }

    // Workers run their doWork on the main looper (as their coroutine would), so delays follow Robolectric's clock.
    static WorkerParameters params() {
        // Each worker gets a fresh random id and no tags.
        return new WorkerParameters(UUID.randomUUID(), Collections.emptySet(), 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Job start(CoroutineWorker worker) {
        // Launches doWork in GlobalScope on the main dispatcher. The lambda hands the coroutine's
        // continuation straight to the suspend function, which is why the raw cast is suppressed.
        // The idle that follows runs the worker up to its first suspension.
        Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, cont) -> worker.doWork((Continuation) cont));
        idle();
        return job;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Lets the other threads hand their results to the main looper. */
    static void settle() throws InterruptedException {
        // Eight rounds of idling and 25 ms sleeps, about 200 ms in all. This gives other threads
        // time to post back and the looper time to run what they posted.
        for (int i = 0; i < 8; i++) { idle(); Thread.sleep(25); }
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times, 20 ms apart, for about 6 s of wall time, idling before each
        // check. It returns false instead of throwing, so the caller's assertTrue reports the
        // failure.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        grantAndSchedule(ctx);
        locations = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are enabled, so the worker can use fused updates first and GPS after the
        // watchdog switch.
        locations.setProviderEnabled(LocationManager.FUSED_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Cancels the worker's coroutine, then settles so its cleanup finishes before the next
        // test starts.
        if (job != null) job.cancel(null);
        settle();
    }

    private void startWorker() throws InterruptedException {
        job = start(new LocationWorker(ctx, params()));
        // Waits until a fused listener is registered, since a location simulated earlier would
        // reach no listener.
        assertTrue("fused updates requested",
                waitFor(() -> !locations.getLocationUpdateListeners(LocationManager.FUSED_PROVIDER).isEmpty()));
    }

    /** One fix every 5 s of the device clock (the request asks for 4 s). */
    private void feed(double lat, double lon, float accuracy, boolean mock) throws InterruptedException {
        // Moves the looper's clock 5 s ahead before each location, so locations arrive more than
        // the requested 4 s apart. Their timestamps are taken from the advanced clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location fix = new Location(LocationManager.FUSED_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        fix.setMock(mock);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
        settle();
    }

    /**
     * Accepted fixes become Tracks; a mock fix (event 62), an accuracy of 250 m and, on Android 14+,
     * the sixth repeat of the same coordinate (max_stuck_count 6, first stuck level) are dropped.
     */
    @Test
    public void acceptedFixesAreStoredAsTracks() throws InterruptedException {
        startWorker();
        feed(-34.6, -58.4, 10f, false);
        feed(-34.7, -58.5, 10f, true);
        feed(-34.8, -58.6, 250f, false);
        // The first location plus these six repeats make seven at the same spot. The expected list
        // keeps six of them, dropping one as stuck, and then keeps the nearby location that
        // follows.
        for (int i = 0; i < 6; i++) feed(-34.6, -58.4, 12f, false);
        feed(-34.61, -58.41, 8f, false);

        List<String> stored = new ArrayList<>();
        for (Track t : TrackQueries.getAll()) stored.add(t.latitud + ";" + t.longitud);
        // Neither the mock location nor the 250 m one appears. The only event is code 62, from the
        // mock location.
        assertEquals(Arrays.asList("-34.6;-58.4", "-34.6;-58.4", "-34.6;-58.4", "-34.6;-58.4", "-34.6;-58.4",
                "-34.6;-58.4", "-34.61;-58.41"), stored);
        List<Evento> events = EventoQueries.getAll();
        assertEquals(1, events.size());
        assertEquals("62", events.get(0).codigo);
    }

    /** 22 s without a fix: the watchdog stops the fused updates and starts the platform GPS ones. */
    @Test
    public void watchdogSwitchesToLegacyWithoutFixes() throws InterruptedException {
        startWorker();
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Advancing 23 s passes the 22 s watchdog with no location delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        assertTrue(waitFor(() -> !locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()
                && locations.getLocationUpdateListeners(LocationManager.FUSED_PROVIDER).isEmpty()));

        // The legacy provider's fixes ("gps") are now the ones kept.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.5);
        fix.setLongitude(-58.3);
        fix.setAccuracy(5f);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(fix);
        // A single GPS location with 5 m accuracy and no mock flag must yield exactly one Track.
        assertTrue(waitFor(() -> TrackQueries.getAll().size() == 1));
    }
}
