/*
 * Exercises the two roles of HttpRequestHelper. As a request wrapper, it runs against a local
 * HttpServer, and ResponseReader must produce a gunzipped body for a 200 and the error body for a
 * 404. As a preference-backed value, it keeps its first read and writes through to
 * SharedPreferences when set. The fetch helper wires a connection into the helper and returns the
 * status code and body as one string.
 */
package app.sync;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;


import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.ResponseReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestHelperTest {
    /**
     * Connects to the path on the server's chosen port, reads the body through ResponseReader into
     * a buffer and returns e.g. "200 licencia válida".
     */
    private static String fetch(HttpServer server, String path, boolean gzip) throws Exception {
        HttpRequestHelper request = new HttpRequestHelper();
        request.value = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path).openConnection();
        request.setHeader("Accept-Encoding", "gzip");
        request.flag = gzip;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedInputStream in = request.getResponseStream();
        // The same buffered stream is passed for both stream arguments of ResponseReader.
        new ResponseReader(request, in, in, out, 4).call();
        return request.getResponseCode2() + " " + out.toString("UTF-8");
    }

    @Test
    public void responseBodyIsReadUnzippedAndFromTheErrorStream() throws Exception {
        // Port 0 lets the system pick a free port, which fetch reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write("licencia válida".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // The declared length is the compressed size, because the bytes sent are the gzip
            // output.
            exchange.sendResponseHeaders(200, zipped.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zipped.toByteArray());
            }
        });
        server.createContext("/falta", exchange -> {
            byte[] text = "no encontrado".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, text.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(text);
            }
        });
        server.start();
        try {
            assertEquals("200 licencia válida", fetch(server, "/ok", true));
            // A 404 still yields its body text, "no encontrado", rather than failing the read.
            assertEquals("404 no encontrado", fetch(server, "/falta", true));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave the port
            // bound for later tests.
            server.stop(0);
        }
    }

    @Test
    public void preferenceValueIsReadOnceAndWrittenThrough() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("keysP", 0);
        prefs.edit().putString("fechaVence", "2030-01-31").commit();
        // The preferences come from a supplier, and the helper reads and writes the single key
        // "fechaVence".
        HttpRequestHelper value = new HttpRequestHelper(() -> prefs, "fechaVence");
        assertEquals("2030-01-31", value.getValue());
        prefs.edit().putString("fechaVence", "otro").commit();
        // The stored value is changed behind the helper's back, but getValue still returns the
        // cached first read.
        assertEquals("the first read is kept", "2030-01-31", value.getValue());
        value.setValue("2031-06-30");
        // setValue writes the new value through to the preferences, where a direct read finds it.
        assertEquals("2031-06-30", prefs.getString("fechaVence", null));
        // An empty key is rejected when the helper is constructed.
        assertThrows(IllegalArgumentException.class, () -> new HttpRequestHelper(() -> prefs, ""));
    }
}
