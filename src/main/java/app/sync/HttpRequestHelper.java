/*
 * Holds one of four unrelated kinds of state in the same generic fields, chosen by the constructor
 * and recorded in kind. Kind 0 wraps a lazily opened HttpURLConnection to a fixed URL using GET
 * and serves the header, status and response-stream methods. Kind 1 stores a Uri, two strings and
 * a flag. Kind 2 tracks per-slot counts and reports activity changes. Kind 3 caches one string
 * preference under a key. Methods that cast the fields expect the types of their own kind.
 */
package app.sync;

import android.content.SharedPreferences;
import android.net.Uri;

import com.fenmelor.axservice.services.HttpRequest;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.U1_2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import support.PreferenceSource;

public final class HttpRequestHelper {
    /**
     * By kind, value is the cached connection (0), the Uri (1), the counts (2) or the cached
     * string (3); flag marks gzip decoding (0), the constructor flag (1), pending changes (2) or a
     * loaded value (3).
     */
    public final int kind;
    public Object value;
    public boolean flag;
    public final Object target;
    public final Serializable data;

    public final int getResponseCode2() {
        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            throw new HttpRequest.HttpRequestException(e);
        }
    }

    public final BufferedInputStream getResponseStream() {
        InputStream inputStream;
        // Below 400 the normal stream is read. Otherwise the error stream is used, falling back to
        // the input stream; if that throws and Content-Length is not positive, the body is taken
        // as empty.
        if (getResponseCode2() < 400) {
            try {
                inputStream = getConnection().getInputStream();
            } catch (IOException e) {
                throw new HttpRequest.HttpRequestException(e);
            }
        } else {
            inputStream = getConnection().getErrorStream();
            if (inputStream == null) {
                try {
                    inputStream = getConnection().getInputStream();
                } catch (IOException e) {
                    if (getConnection().getHeaderFieldInt("Content-Length", -1) > 0) {
                        throw new HttpRequest.HttpRequestException(e);
                    }
                    inputStream = new ByteArrayInputStream(new byte[0]);
                }
            }
        }
        // Decoding happens only when flag is set and Content-Encoding is exactly gzip.
        if (this.flag && "gzip".equals(getConnection().getHeaderField("Content-Encoding"))) {
            try {
                inputStream = new GZIPInputStream(inputStream);
            } catch (IOException e2) {
                throw new HttpRequest.HttpRequestException(e2);
            }
        }
        return new BufferedInputStream(inputStream, 8192);
    }

    public HttpRequestHelper(PreferenceSource preferenceSource, String key) {
        this.kind = 3;
        this.target = preferenceSource;
        // checkNotEmpty throws on a null or empty key before it is stored.
        Preconditions.checkNotEmpty(key);
        this.data = key;
    }

    public HttpRequestHelper(Uri uri, String str, String str2, boolean enabled, boolean unusedFlag) {
        this.kind = 1;
        this.value = uri;
        this.data = str;
        this.target = str2;
        this.flag = enabled;
    }

    public HttpRequestHelper(int size) {
        this.kind = 2;
        this.value = new long[size];
        this.target = new boolean[size];
        this.data = new int[size];
    }

    public final HttpURLConnection getConnection() {
        HttpURLConnection httpURLConnection = (HttpURLConnection) this.value;
        // The first call opens the connection from the URL in target and applies the method in
        // data; later calls reuse the cached one. Open failures become HttpRequestException.
        if (httpURLConnection == null) {
            try {
                httpURLConnection = (HttpURLConnection) ((URL) this.target).openConnection();
                httpURLConnection.setRequestMethod((String) this.data);
            } catch (IOException e) {
                throw new HttpRequest.HttpRequestException(e);
            }
            this.value = httpURLConnection;
        }
        return (HttpURLConnection) this.value;
    }

    public HttpRequestHelper() {
        this.kind = 0;
        this.value = null;
        this.flag = false;
        try {
            this.target = new URL("http://www.service.example/registrar.aspx");
        } catch (MalformedURLException e) {
            throw new HttpRequest.HttpRequestException(e);
        }
        this.data = "GET";
    }

    // Returns per slot 1 (became active), 2 (became inactive) or 0 (unchanged), or null when nothing changed.
    public final int[] computeChanges() {
        // Works only while flag marks pending changes, and clears it, so a second call returns
        // null until flag is set again. For example, counts {3, 0, 0} against states {false, true,
        // false} give {1, 2, 0} and leave the states as {true, false, false}. A clone is returned,
        // so callers cannot change the internal array.
        synchronized (this) {
            if (this.flag) {
                long[] counts = (long[]) this.value;
                int i = 0;
                for (long count : counts) {
                    int next = i + 1;
                    boolean active = count > 0;
                    boolean[] states = (boolean[]) this.target;
                    if (active != states[i]) {
                        ((int[]) this.data)[i] = active ? 1 : 2;
                    } else {
                        ((int[]) this.data)[i] = 0;
                    }
                    states[i] = active;
                    i = next;
                }
                this.flag = false;
                return ((int[]) this.data).clone();
            }
            return null;
        }
    }

    public final void setHeader(String name, String value) {
        try {
            // Failures, such as setting a header after the request was sent, are only logged.
            getConnection().setRequestProperty(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final U1_2 putLong(String name, long defaultValue) {
        // Each builder passes this helper, the name, the boxed default and a type code: 1 for
        // long, 2 for string, 0 for boolean.
        return new U1_2(this, name, Long.valueOf(defaultValue), 1);
    }

    public final U1_2 putString(String name, String defaultValue) {
        return new U1_2(this, name, defaultValue, 2);
    }

    public final U1_2 putBoolean(String name, boolean defaultValue) {
        return new U1_2(this, name, Boolean.valueOf(defaultValue), 0);
    }

    public final String getValue() {
        // The preference is read once; later calls return the cached string, which is null when
        // the key is absent.
        if (!this.flag) {
            this.flag = true;
            this.value = ((PreferenceSource) this.target).getPreferences().getString((String) this.data, null);
        }
        return (String) this.value;
    }

    public final void setValue(String newValue) {
        // apply writes asynchronously. The cache is updated, but flag is left as it is, so before
        // the first getValue the next read still goes to preferences.
        SharedPreferences.Editor editor = ((PreferenceSource) this.target).getPreferences().edit();
        editor.putString((String) this.data, newValue);
        editor.apply();
        this.value = newValue;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                // Goes through getConnection, so printing a kind 0 helper creates its connection;
                // the result is the method followed by the URL.
                return getConnection().getRequestMethod() + " " + getConnection().getURL();
            default:
                return super.toString();
        }
    }
}
