// Stand-in for the GPS server (Subir.aspx: cargarPunto / cargarEvento) and the log server (mobileLog)
// that the app posts to; the real ones can't be had. Bound to 127.0.0.1 only; it records each request
// and answers "OK" (or the status and text set in respondWith, after the delay set in answerAfter) as the
// sending code expects.
package gpsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalGpsServer implements AutoCloseable {

    /** One received request: method, path with query, the name header of an uploaded file, and the body. */
    public static final class Received {
        public final String method, uri, fileName, body;

        Received(String method, String uri, String fileName, String body) {
            this.method = method;
            this.uri = uri;
            this.fileName = fileName;
            this.body = body;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile int status = 200;
    private volatile String answer = "OK";
    private volatile long delayMillis;

    public LocalGpsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                    exchange.getRequestHeaders().getFirst("Nombre-Archivo"), body.toString("UTF-8")));
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    /** Base URL, e.g. "http://127.0.0.1:43210". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void respondWith(int status, String answer) {
        this.status = status;
        this.answer = answer;
    }

    /** Holds each answer for the given time, as a slow server would. */
    public void answerAfter(long millis) {
        delayMillis = millis;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the server on its own: LocalGpsServer [port]. */
    public static void main(String[] args) throws IOException {
        LocalGpsServer s = new LocalGpsServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("LocalGpsServer en " + s.url());
    }
}
