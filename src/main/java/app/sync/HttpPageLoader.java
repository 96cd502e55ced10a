/*
 * Fetches one page from the URL fixed in HttpRequestHelper's no-argument constructor and returns
 * its body as a string. fetchPage gathers the current date, a device description, the app version,
 * values from DeviceInfo and the keysP preferences, and sets them as request headers together with
 * the caller's company and password. Reading the status code then sends the request. A status
 * other than 200 raises IOException. Otherwise the charset is taken from Content-Type, and the
 * body, gzip-decoded if needed, is read into a buffer sized from Content-Length. The static block
 * sets the keep-alive property once, when the class loads.
 */
package app.sync;

import android.content.Context;
import android.os.Build;

import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.services.HttpRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.util.Calendar;

import app.device.DeviceInfo;
import support.ResponseReader;

public final class HttpPageLoader {
    static {
        // Disables HTTP keep-alive on API levels below 9.
        if (Integer.parseInt(Build.VERSION.SDK) < 9) {
            String keepAlive = Boolean.toString(false);
            // PrivilegedTask kind 0 sets http.keepAlive to the string false inside
            // AccessController.doPrivileged.
            AccessController.doPrivileged(keepAlive != null ? new PrivilegedTask(0, keepAlive) : new KeepAliveClearTask());
        }
    }

    public static String fetchPage(Context context, String company, String password) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream;
        String charset;
        String platform;
        String expiry;
        String versionName = "";
        HttpRequestHelper httpRequestHelper = new HttpRequestHelper();
        MyApp app = MyApp.instance;
        Calendar calendar = Calendar.getInstance();
        StringBuffer dateBuffer = new StringBuffer(10);
        // Calendar fields 1, 2 and 5 are YEAR, the zero-based MONTH and DAY_OF_MONTH; the text is
        // built as year-month-day with two-digit month and day.
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        dateBuffer.append(year);
        dateBuffer.append('-');
        // MONTH is zero-based, so an index below 9 is a shown month below 10 that needs a leading
        // zero: index 8 prints as 09, index 9 as 10.
        if (month < 9) {
            dateBuffer.append('0');
        }
        dateBuffer.append(month + 1);
        dateBuffer.append('-');
        if (day < 10) {
            dateBuffer.append('0');
        }
        dateBuffer.append(day);
        String dateText = dateBuffer.toString();
        String fecha = new String(dateText);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int sdkInt = Build.VERSION.SDK_INT;
        // When the model string already begins with the manufacturer, only the model is used, so
        // the maker is not written twice; otherwise both are joined, and the SDK level is appended
        // in either case.
        if (model.startsWith(manufacturer)) {
            platform = MyApp.capitalize(model) + " Android " + sdkInt;
        } else {
            platform = MyApp.capitalize(manufacturer) + " " + model + " Android " + sdkInt;
        }
        try {
            // A lookup failure is swallowed and leaves versionName empty; a null versionName
            // becomes ND below.
            versionName = MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        httpRequestHelper.setHeader("Fecha", fecha);
        httpRequestHelper.setHeader("Empresa", DeviceInfo.getCompany(context));
        httpRequestHelper.setHeader("PIN", DeviceInfo.getPin(context));
        try {
            // The expiry comes from the fechaVence entry of the private keysP preferences; a
            // missing entry or any exception gives an empty header.
            expiry = context.getSharedPreferences("keysP", 0).getString("fechaVence", "");
        } catch (Exception e) {
            e.printStackTrace();
            expiry = "";
        }
        httpRequestHelper.setHeader("Vence", expiry);
        if (platform == null) {
            platform = "ND";
        }
        httpRequestHelper.setHeader("platform", platform);
        httpRequestHelper.setHeader("Usuario", DeviceInfo.getUser(context));
        httpRequestHelper.setHeader("claveUsuario", "");
        if (versionName == null) {
            versionName = "ND";
        }
        httpRequestHelper.setHeader("Version-App", versionName);
        httpRequestHelper.setHeader("User-Agent", "AxPIC");
        // All headers and both 30000 ms timeouts must be set before getResponseCode2 sends the
        // request, because HttpURLConnection refuses request properties once connected, and
        // setHeader would only log that.
        httpRequestHelper.getConnection().setConnectTimeout(30000);
        httpRequestHelper.getConnection().setReadTimeout(30000);
        httpRequestHelper.setHeader("Accept-Encoding", "gzip");
        // Makes getResponseStream unwrap a gzip body, matching the Accept-Encoding header just
        // set.
        httpRequestHelper.flag = true;
        httpRequestHelper.getConnection().setUseCaches(false);
        httpRequestHelper.setHeader("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
        httpRequestHelper.setHeader("User-Agent", "AxPIC");
        httpRequestHelper.setHeader("empresa", company);
        httpRequestHelper.setHeader("clave", password);
        // This call sends the request; the message uses a second call, which returns the code
        // already received.
        if (200 != httpRequestHelper.getResponseCode2()) {
            throw new IOException("Unexpected response code of " + httpRequestHelper.getResponseCode2());
        }
        // Extracts the charset parameter from the Content-Type header.
        String headerField = httpRequestHelper.getConnection().getHeaderField("Content-Type");
        if (headerField == null || headerField.length() == 0) {
            charset = null;
        } else {
            int length = headerField.length();
            // 59 is ';' and 61 is '='. start is the index just past the first semicolon, so a
            // header with no parameters, or one ending in a semicolon, gives no charset.
            int start = headerField.indexOf(59) + 1;
            if (start == 0 || start == length) {
                charset = null;
            } else {
                int end = headerField.indexOf(59, start);
                if (end == -1) {
                    end = length;
                }
                charset = null;
                // Walks each parameter between semicolons: for text/html; charset="utf-8" the
                // segment splits at '=' into the name charset and the value "utf-8", whose quotes
                // are stripped to give utf-8. An empty value is skipped and the scan moves to the
                // next segment.
                while (start < end) {
                    int equalsIndex = headerField.indexOf(61, start);
                    if (equalsIndex != -1 && equalsIndex < end && "charset".equals(headerField.substring(start, equalsIndex).trim())) {
                        String parameterValue = headerField.substring(equalsIndex + 1, end).trim();
                        int valueLength = parameterValue.length();
                        if (valueLength != 0) {
                            // Quotes are stripped only when the value is longer than two
                            // characters and both starts and ends with a double quote.
                            if (valueLength > 2) {
                                if ('\"' == parameterValue.charAt(0)) {
                                    int last = valueLength - 1;
                                    if ('\"' == parameterValue.charAt(last)) {
                                        parameterValue = parameterValue.substring(1, last);
                                    }
                                }
                            }
                            charset = parameterValue;
                            break;
                        }
                    }
                    start = end + 1;
                    end = headerField.indexOf(59, start);
                    if (end == -1) {
                        end = length;
                    }
                }
            }
        }
        int headerFieldInt = httpRequestHelper.getConnection().getHeaderFieldInt("Content-Length", -1);
        // A positive Content-Length presizes the buffer; a missing or zero length uses the default
        // size.
        if (headerFieldInt > 0) {
            byteArrayOutputStream = new ByteArrayOutputStream(headerFieldInt);
        } else {
            byteArrayOutputStream = new ByteArrayOutputStream();
        }
        try {
            httpRequestHelper.getConnection().getHeaderFieldInt("Content-Length", -1);
            BufferedInputStream responseStream = httpRequestHelper.getResponseStream();
            new ResponseReader(httpRequestHelper, responseStream, responseStream, byteArrayOutputStream, 4).call();
            // The bytes are decoded with the parsed charset, or UTF-8 when none was found; an
            // unknown charset name throws UnsupportedEncodingException, an IOException that is
            // wrapped below.
            return byteArrayOutputStream.toString((charset == null || charset.length() <= 0) ? "UTF-8" : charset);
        } catch (IOException e) {
            // Read errors leave as HttpRequestException, unlike the plain IOException raised for a
            // bad status.
            throw new HttpRequest.HttpRequestException(e);
        }
    }
}
