// Stand-in for the HTTP request library's copy operation (not served); only the members this app calls.
package support;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/** Copies the whole input to the output in 8 KB chunks, then closes the closeable. */
public final class ResponseReader implements Callable<Object> {
    private final Object request;
    private final Closeable closeable;
    private final InputStream input;
    private final OutputStream output;
    private final int kind;

    public ResponseReader(Object request, Closeable closeable, InputStream input, OutputStream output, int kind) {
        this.request = request;
        this.closeable = closeable;
        this.input = input;
        this.output = output;
        this.kind = kind;
    }

    @Override
    public Object call() throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) output.write(buffer, 0, read);
            return request;
        } finally {
            closeable.close();
        }
    }
}
