/*
 * Tests the ActiveAndroid models Track and Evento directly. setUpDb registers both model classes,
 * initializes ActiveAndroid and empties both tables, so each test starts from id 1. The tests
 * cover reading tracks in id order with a limit, serializing them, deleting by an id list and how
 * ids continue afterwards. They also cover copying a range of tracks, and listing, looking up,
 * JSON-encoding and deleting events.
 */
package com.fenmelor.axservice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackEventoDbTest {

    /** Same set-up as MyApp.configureActiveAndroid; harmless if MyApp already did it. */
    public static void setUpDb() {
        Context ctx = RuntimeEnvironment.getApplication();
        Configuration.Builder builder = new Configuration.Builder(ctx);
        builder.addModelClass(Evento.class);
        builder.addModelClass(Track.class);
        ActiveAndroid.initialize(builder.create());
        // Emptying through deleteDb also restarts ids, which the id assertions below depend on.
        Track.deleteDb();
        Evento.deleteDb();
    }

    @Before
    public void setUp() {
        setUpDb();
    }

    private static Track saved(String lat, String lon) {
        Track t = new Track(lat, lon);
        t.guardar();
        return t;
    }

    @Test
    public void tracksAreSentInIdOrderByLimitAndDeletedByIds() {
        Track a = saved("-34.1", "-58.1");
        Track b = saved("-34.2", "-58.2");
        saved("-34.3", "-58.3");

        List<Track> batch = Track.getTrackListWithLimit(2);
        // The first two saved rows have ids 1 and 2.
        assertEquals(Arrays.asList(1L, 2L), Track.getIdsEnviados(batch));
        // Each track serializes as "1,<strFecha>,<lat>;<lon>,1", with tracks joined by newlines.
        assertEquals("1," + a.strFecha + ",-34.1;-58.1,1\n1," + b.strFecha + ",-34.2;-58.2,1",
                Track.serializeTracks(batch));
        assertEquals(a.fecha, batch.get(0).fecha);

        String ids = Track.getIdsToString(Track.getIdsEnviados(batch));
        // The ids are formatted as "(1, 2)", the form deleteDbWithLimit takes.
        assertEquals("(1, 2)", ids);
        assertEquals("ok", Track.deleteDbWithLimit(ids));
        List<Track> left = Track.getTrackList();
        assertEquals(1, left.size());
        assertEquals("-34.3", left.get(0).latitud);
        // The sequence row is gone, so the next id follows the highest id still stored.
        assertEquals(Long.valueOf(4), saved("-34.4", "-58.4").getId());
        assertEquals("1," + left.get(0).strFecha + ",-34.3;-58.3,1", Track.getAllTracks().split("\n")[0]);
    }

    @Test
    public void deleteDbEmptiesTheTableAndRestartsIds() {
        saved("1", "2");
        saved("3", "4");
        assertEquals("ok", Track.deleteDb());
        assertEquals("", Track.getAllTracks());
        // After deleteDb the ids restart, so the first new row gets 1.
        assertEquals(Long.valueOf(1), saved("5", "6").getId());
        // A malformed id list fails inside the transaction and comes back as the error text.
        assertTrue(!"ok".equals(Track.deleteDbWithLimit("1, 2")));
        // The failed delete removed nothing, so the one saved track is still there.
        assertEquals(1, Track.getTrackList().size());
    }

    @Test
    public void chunkCopiesTheRangeWithoutIds() {
        List<Track> all = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Track t = new Track(String.valueOf(i), "0");
            all.add(t);
        }
        // Starting at index 2 of a five-track list, the copy holds tracks 2, 3 and 4, cut at the
        // list's end.
        List<Track> chunk = Track.getTracksForSendByLimit(all, 2, 10, 5);
        assertEquals(3, chunk.size());
        assertEquals("2", chunk.get(0).latitud);
        assertEquals("4", chunk.get(2).latitud);
        // The copies carry neither an id nor a fecha.
        assertNull(chunk.get(0).getId());
        assertNull(chunk.get(0).fecha);
        assertEquals(2, Track.getTracksForSendByLimit(all, 0, 2, 5).size());
        // A start of 4 with a second argument of 0 still yields the last track.
        assertEquals(1, Track.getTracksForSendByLimit(all, 4, 0, 5).size());
        // A start of 7 lies past the five-item list, so the copy is empty.
        assertEquals(0, Track.getTracksForSendByLimit(all, 7, 2, 9).size());
        assertEquals(0, Track.getTracksForSendByLimit(new ArrayList<Track>(), 0, 2, 5).size());
    }

    @Test
    public void eventosListDeleteAndSerialiseWithTheirJsonNames() {
        Evento first = new Evento("emp", "ven", "19", "desc");
        first.guardar();
        Evento second = new Evento("emp", "ven", "13", "");
        second.guardar();

        // Each event serializes as its four constructor values followed by strFecha, and events
        // are joined by newlines.
        assertEquals("emp,ven,19,desc," + first.strFecha + "\nemp,ven,13,," + second.strFecha,
                Evento.getAllEventos());
        assertEquals("desc", Evento.getAll().findByCodigo("19").descripcion);

        // Only @Expose fields are written, under the JSON names usuario, detalle, fecha and codigo
        // plus one more, five in all.
        JsonObject json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJsonTree(first).getAsJsonObject();
        assertEquals("ven", json.get("usuario").getAsString());
        assertEquals("desc", json.get("detalle").getAsString());
        assertEquals(first.strFecha, json.get("fecha").getAsString());
        assertEquals("19", json.get("codigo").getAsString());
        assertEquals(5, json.size());

        Evento.deleteDb();
        // After deleteDb, the event listing is the empty string.
        assertEquals("", Evento.getAllEventos());
    }
}
