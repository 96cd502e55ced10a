/*
 * Validates a license key for a user code on a background thread, stores it through
 * MyApp.saveLicense when it passes, and reports the outcome on the given views. When online is
 * true, the text read from serverUrl goes to LicenseValidator.isValid. Otherwise a shared
 * HttpPageLoader fetches a response: the part before '}' is hex-decoded and passed to
 * SessionHelper.decryptXtea, and the key is accepted only if the result splits into three numeric
 * fields on '-'. doInBackground leaves its verdict in success and returns a message, and
 * onPostExecute reads both to pick the status text.
 */
package app.commands;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.model.MyApp;

import app.core.AppComponents;
import app.license.LicenseValidator;
import app.alarms.TrackingHelpers;
import app.sync.HttpPageLoader;
import app.transmit.AppConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * AsyncTask para validar y registrar la licencia de forma local o remota.
 */
public final class LicenseRegistrationTask extends AsyncTask {
    public final Context context;
    public final TextView actionButton;
    public final ProgressBar progressBar;
    public final String licenseKey;
    public final String serverUrl;
    public final String deviceId;
    public final boolean online;
    public final EditText firstInput;
    public final TextView statusText;
    public final EditText secondInput;
    public final EditText thirdInput;
    /**
     * Guard checked at the start of doInBackground: work runs only while it is false.
     * doInBackground sets it to true and onPostExecute resets it to false.
     */
    public boolean running = false;
    /**
     * Not final because onPostExecute overwrites it with "-" after a failed attempt.
     */
    public String userCode;
    /**
     * Only the offline path fills it, with the decrypted text. The online path passes whatever it
     * holds, "" at first, to saveLicense.
     */
    public String decodedData = "";
    /**
     * Written on the background thread and read in onPostExecute; it stays false unless one of the
     * two save paths completes.
     */
    public boolean success;

    public LicenseRegistrationTask(String userCode, String licenseKey,
                                   String deviceIdParam, TextView actionButton,
                                   ProgressBar progressBar, TextView statusText,
                                   EditText firstInput, EditText secondInput,
                                   EditText thirdInput, Context context,
                                   boolean online, String serverUrl) {
        this.userCode = userCode;
        this.licenseKey = licenseKey;
        this.deviceId = deviceIdParam;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.context = context;
        this.online = online;
        this.serverUrl = serverUrl;
    }

    /**
     * Returns the message that onPostExecute shows. That is "" when a run is already in progress
     * or the online validator rejects the key, "ok" after an online save, the raw fetched response
     * on the offline path, or an exception message when a step throws.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        String deviceInfo = "";
        if (!running) {
            running = true;

            try {
                String deviceData;
                if (online) {
                    try {
                        StringBuilder deviceId3 = new StringBuilder();
                        HttpURLConnection conn = (HttpURLConnection) (new URL(serverUrl)).openConnection();
                        conn.setConnectTimeout(10000);

                        // Reads the whole body line by line and appends "\n" after each line, so
                        // "A\r\nB" reaches the validator as "A\nB\n".
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String tempLinea;
                        while ((tempLinea = bReader.readLine()) != null) {
                            deviceId3.append(tempLinea).append("\n");
                        }
                        bReader.close();

                        if (!LicenseValidator.isValid(deviceId3.toString(), userCode, licenseKey)) {
                            success = false;
                        } else {
                            deviceInfo = "ok";
                            // The first three characters of the key are stored as the date value.
                            // A key shorter than three characters throws here, and the catch below
                            // turns that into a failure carrying the exception message.
                            String dateData = licenseKey.substring(0, 3);
                            MyApp.saveLicense(context, userCode.trim(), licenseKey
                                    , dateData, deviceId.trim(), decodedData);
                            success = true;
                        }
                    } catch (Exception e) {
                        deviceInfo = e.getMessage();
                        success = false;
                    }

                } else {
                    // The loader is created once and kept on the shared settings object, which
                    // types it as Object; that is why the fetch casts it.
                    AppComponents components = MyApp.getInstance().getSettings();
                    if (components.pageLoader == null) {
                        HttpPageLoader loader = new HttpPageLoader();
                        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
                        builder.excludeFieldsWithoutExposeAnnotation();
                        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        builder.create();
                        components.pageLoader = loader; // Aquí se guarda (como Object)
                    }
                    deviceInfo = ((HttpPageLoader) components.pageLoader).fetchPage(context, userCode, licenseKey);
                    // A response that is empty or has no '}' skips decoding, so success stays
                    // false and the response itself is returned as the message.
                    if (deviceInfo.length() > 0 && deviceInfo.contains("}")) {
                        // Element 0 is read as hex text to decrypt, and element 1 is kept in
                        // deviceData.
                        String[] resultado = TrackingHelpers.splitString(deviceInfo, '}');
                        deviceData = resultado[1];
                        try {
                            // Decodifica el bloque hexadecimal previo a '}'
                            byte[] encryptedBytes = new byte[resultado[0].length() / 2];

                            // Two hex characters make one byte, and an odd trailing character is
                            // dropped; "7f80" gives two bytes.
                            for (int ii = 0; ii < encryptedBytes.length; ++ii) {
                                int k = ii * 2;
                                int highNibble = Character.digit(resultado[0].charAt(k), 16) << 4;
                                int lowNibble = Character.digit(resultado[0].charAt(k + 1), 16);
                                // For "c8": digit('c') is 12, shifting left by 4 gives 192, and OR
                                // 8 gives 200. The next step turns that into -56, the same value
                                // the byte cast alone would give.
                                int b = highNibble | lowNibble;
                                if (b > 127) b -= 256;
                                encryptedBytes[ii] = (byte) b;
                            }
                            byte[] decryptedBytes = SessionHelper.decryptXtea(encryptedBytes, AppConstants.cipherKey);
                            decodedData = new String(decryptedBytes);

                            // Exactly three '-'-separated fields are required. Any other count
                            // ends in failure, with the response as the message.
                            String[] validDate = TrackingHelpers.splitString(decodedData, '-');
                            if (validDate.length == 3) {
                                // Solo comprueba que la fecha se pueda interpretar
                                try {
                                    // Calendar is lenient by default, so out-of-range numbers such
                                    // as month 13 pass. Only a field that is not an integer lands
                                    // in the catch.
                                    int year = Integer.parseInt(validDate[0]);
                                    int month = Integer.parseInt(validDate[1]);
                                    int day = Integer.parseInt(validDate[2]);

                                    Calendar c = Calendar.getInstance();
                                    c.set(Calendar.YEAR, year);
                                    c.set(Calendar.MONTH, month - 1);
                                    c.set(Calendar.DAY_OF_MONTH, day);

                                } catch (Exception e) {
                                    success = false;
                                    return deviceInfo;
                                }

                                // Same save as the online path, except that decodedData now
                                // carries the decrypted text. The fetched response is returned
                                // unchanged as the message.
                                String dateData = licenseKey.substring(0, 3);
                                MyApp.saveLicense(context, userCode.trim(), licenseKey
                                        , dateData, deviceId.trim(), decodedData);
                                success = true;
                                return deviceInfo;
                            } else {
                                success = false;
                            }
                        } catch (Exception e) {
                            deviceInfo = e.getMessage();
                            success = false;
                        }
                    }
                }
            } catch (Exception e5) {
                // Catches whatever the inner blocks let through, such as fetchPage throwing or
                // returning null, and reports its message as a failure.
                e5.printStackTrace();
                deviceInfo = e5.getMessage();
                success = false;
            }
        }

        return deviceInfo;
    }

    /**
     * Runs on the UI thread after doInBackground. On success it shows the registration string and
     * then holds the thread for 2000 ms. On failure it resets userCode and decodedData and shows
     * the returned message, or the invalid-license string when that message is null or empty.
     * Either way it hides the bar (8 is View.GONE) and re-enables the button.
     */
    @Override
    public final void onPostExecute(Object result) {
        String message = (String) result;
        super.onPostExecute(message);
        if (success) {
            statusText.setText(context.getResources().getString(R.string.msgRegistracionExitosa));
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException q) {
                q.printStackTrace();
            }
        } else {
            userCode = "-";
            decodedData = "";
            if (message != null && message.length() > 0) {
                statusText.setText(message);
            } else {
                statusText.setText(context.getResources().getString(R.string.msgLicenciaNoValida));
            }
        }

        running = false;

        if (progressBar != null) {
            progressBar.setVisibility(8);
        }

        if (actionButton != null) {
            actionButton.setClickable(true);
        }

    }

    /**
     * Runs on the UI thread before doInBackground. The button stops taking clicks until
     * onPostExecute, the bar becomes visible (0 is View.VISIBLE), the status text empties and
     * input errors clear. Any exception is only logged, so the task still starts.
     */
    @Override
    public final void onPreExecute() {
        super.onPreExecute();

        try {
            if (actionButton != null) {
                actionButton.setClickable(false);
            }

            if (progressBar != null) {
                progressBar.setVisibility(0);
            }

            if (statusText != null) {
                statusText.setText("");
            }

            if (firstInput != null) {
                firstInput.setError(null);
            }

            if (secondInput != null) {
                secondInput.setError(null);
            }

            if (thirdInput != null) {
                thirdInput.setError(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
