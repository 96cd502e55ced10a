/*
 * Runs MyApp.sendTracks end to end against a LocalGpsServer. Before each test, setUp points the
 * GPS, IP and log server URLs at that server, stores a licence and marks the active network as
 * having internet. Each test stores tracks, events or log files, sends and waits on the returned
 * task, then idles the main looper. Afterwards it checks what the server received and what is left
 * in the database. The cases cover batch sizes, encoding of the stored key, error counting with
 * tracks kept, an overlapping send, and uploads of events and log files.
 */
package app.transmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.device.DeviceInfo;
import app.util.AppUtils;

import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.model.Track;

import gpsserver.LocalGpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** MyApp.sendTracks -> TrackSenderTask against the local server on 127.0.0.1, with a stored licence. */
@RunWith(RobolectricTestRunner.class)
public class TrackSenderTaskTest {
    private Context ctx;
    private LocalGpsServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // A new server is started for each test and closed in tearDown, so server.received holds
        // only this test's requests.
        server = serveLocally(ctx);
    }

    /** Points the servers at a new local server, stores a licence and brings the network up. */
    public static LocalGpsServer serveLocally(Context ctx) throws Exception {
        LocalGpsServer server = new LocalGpsServer(0);
        AppUtils.saveConfigString(ctx, "seturlgpsserver", server.url());
        AppUtils.saveConfigString(ctx, "seturlipserver", server.url());
        AppUtils.saveConfigString(ctx, "seturllogserver", server.url());
        MyApp.saveLicense(ctx, "EMPRESA", "token", "owner", "plan", "2099-12-31");
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Gives the current active network NET_CAPABILITY_INTERNET, so the send sees a connected
        // network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return server;
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void send(boolean gps, boolean logs) throws Exception {
        TrackSenderTask task = MyApp.sendTracks(ctx, gps, logs, null, null, null, 0);
        // Waits up to 30 s for the background send, then runs main-looper work it posted before
        // the assertions read its results.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void storeTracks(int count) {
        // Track i is stored with coordinates "-34.i" and "-58.i", e.g. "-34.0", "-58.0" for i = 0.
        for (int i = 0; i < count; i++) new Track("-34." + i, "-58." + i).guardar();
    }

    /** Line counts of the track posts, in the order received. */
    private List<Integer> trackPosts() {
        List<Integer> sizes = new ArrayList<>();
        for (LocalGpsServer.Received r : server.received) {
            // Only cargarPunto posts are counted, one entry per post. Each track takes one line of
            // the body, so a post of 110 tracks counts 110.
            if (r.uri.contains("cmd=cargarPunto")) sizes.add(r.body.split("\n").length);
        }
        return sizes;
    }

    @Test
    public void batchesOf110SendAllTracksInThreePostsAndEmptyTheTable() throws Exception {
        storeTracks(250);
        AppUtils.saveBatchStatus(ctx, true);
        AppUtils.saveCantTrackCount(ctx, 110);
        DeviceInfo.saveClave(ctx, "a&b c");

        send(true, false);

        // 250 tracks in batches of 110 give 110 + 110 + 30.
        assertEquals(List.of(110, 110, 30), trackPosts());
        assertTrue(server.received.get(0).uri.startsWith("/Subir.aspx?cmd=cargarPunto&vend="));
        // The key "a&b c" goes out form-encoded: & becomes %26 and the space becomes +.
        assertTrue(server.received.get(0).uri.endsWith("&pass=a%26b+c"));
        assertTrue(server.received.get(0).body.startsWith("1,"));
        assertEquals(0, Track.getTrackList().size());
    }

    @Test
    public void withoutBatchingTheTracksGoInOnePost() throws Exception {
        storeTracks(250);
        AppUtils.saveBatchStatus(ctx, false);

        send(true, false);

        // With batching off, all 250 tracks go in a single post.
        assertEquals(List.of(250), trackPosts());
        assertEquals(0, Track.getTrackList().size());
    }

    @Test
    public void aServerErrorKeepsTheTracksAndCountsTheError() throws Exception {
        storeTracks(5);
        server.respondWith(500, "ERROR");

        send(true, false);
        assertEquals(5, Track.getTrackList().size());
        // The failure count is kept under "contadorerrores" in the "value" preferences.
        assertEquals(1, ctx.getSharedPreferences("value", Context.MODE_PRIVATE).getInt("contadorerrores", 0));

        // The count goes on from the stored one; once the server takes them, the tracks go.
        send(true, false);
        // The second failure adds one to the stored 1, giving 2.
        assertEquals(2, ctx.getSharedPreferences("value", Context.MODE_PRIVATE).getInt("contadorerrores", 0));
        server.respondWith(200, "OK");
        send(true, false);
        assertEquals(0, Track.getTrackList().size());
    }

    @Test
    public void aSecondSendWhileOneIsUnderWayPostsNothing() throws Exception {
        storeTracks(130);
        AppUtils.saveBatchStatus(ctx, true);
        AppUtils.saveCantTrackCount(ctx, 50);
        // Each answer is delayed by 1500 ms, so the first send is still waiting on the server when
        // the second one starts.
        server.answerAfter(1500);

        TrackSenderTask first = MyApp.sendTracks(ctx, true, false, null, null, null, 0);
        while (server.received.isEmpty()) Thread.sleep(10);
        // The overlapping call completes with 130, and the post list below shows it sent nothing
        // of its own.
        assertEquals(130, (int) MyApp.sendTracks(ctx, true, false, null, null, null, 0).get(30, TimeUnit.SECONDS));
        first.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first send's batches arrive: 130 tracks in batches of 50 give 50 + 50 + 30.
        assertEquals(List.of(50, 50, 30), trackPosts());
        assertEquals(0, Track.getTrackList().size());

        // Once the first send has ended, the next one goes out.
        server.answerAfter(0);
        storeTracks(1);
        send(true, false);
        // The new send adds one post with the single new track after the earlier three.
        assertEquals(List.of(50, 50, 30, 1), trackPosts());
    }

    @Test
    public void storedEventsAndLogFilesReachTheirUrls() throws Exception {
        new Evento("EMPRESA", "vend", "13", "").guardar();
        // The file goes in MyApp's logs directory, so the log upload picks it up.
        File log = new File(MyApp.getLogsDirectory(), "envio-prueba.log");
        Files.write(log.toPath(), "linea de log".getBytes(StandardCharsets.UTF_8));

        send(true, true);

        LocalGpsServer.Received event = null, logPost = null;
        for (LocalGpsServer.Received r : server.received) {
            if (r.uri.contains("cmd=cargarEvento")) event = r;
            // Event posts are found by cmd=cargarEvento and the log upload by the uploaded file
            // name.
            if ("envio-prueba.log".equals(r.fileName)) logPost = r;
        }
        assertTrue(event.body.contains("EMPRESA,vend,13,"));
        // Events that were sent are deleted, so the stored event text is empty.
        assertEquals("", Evento.getAllEventos());
        assertEquals("/mobileLog", logPost.uri);
        assertEquals("linea de log", logPost.body);
    }
}
