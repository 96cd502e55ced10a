/*
 * Handles taps for several controls of the main menu screen, choosing its action by the mode fixed
 * at construction. The modes refresh the pending coordinate count, open battery settings, ask for
 * exact-alarm permission, reset the workday first/last point flags, or, for any other value,
 * validate and save the whole configuration form. The save path reads the activity's input fields
 * directly and checks identity fields, then time ranges, then frequencies, stopping at the first
 * failure with a dialog or toast. Only when every check passes does it store the config,
 * preferences and tracking settings, reschedule alarms, restart the service, save events and close
 * the activity.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.view.MenuPpal;

import java.util.Locale;

import app.device.DeviceInfo;
import app.util.AppUtils;
import app.util.ParcelTaskUtils;
import app.alarms.TrackingHelpers;
import app.commands.SessionHelper;
import app.commands.TrackingUtils;

public final class MenuActionClickListener implements View.OnClickListener {
    /**
     * Screen whose public fields every branch reads and writes; the listener keeps no other state
     * of its own.
     */
    private final MenuPpal activity;
    private final int mode; // 0=updateCoordinatesCount, 1=disable battery optimization, 2=set exact alarm
                            // permission, 3=reset puntos, otherwise save+validate changes

    public MenuActionClickListener(MenuPpal activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override

    public final void onClick(View v) {
        MenuPpal activity = this.activity;
        // Any mode outside 0 to 3 falls through to the default save-and-validate branch.
        switch (mode) {
            case 0:
                activity.updateCoordinatesCount();
                // After the refresh, the label's text colour is forced to the white colour
                // resource, whatever colour it had before.
                activity.coordinatesCountText.setTextColor(activity.getApplicationContext().getColor(R.color.white));
                break;

            case 1:
                // The activity's own check decides; when it reports optimization already disabled,
                // only a toast is shown and no settings screen opens.
                if (!activity.isBatteryOptimizationDisabled()) {
                    // Above API 34 (UPSIDE_DOWN_CAKE) the general app details page opens instead
                    // of either battery optimization intent.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    } else {
                        // Android 14 and below
                        Intent intent = new Intent();
                        String packageName = activity.getPackageName();
                        // Any exception, such as no activity being able to handle the intent, is
                        // printed and swallowed, so the tap then shows nothing.
                        try {
                            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                            // The per-package request is used while the package is not yet
                            // exempt. Otherwise the general optimization list opens.
                            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                                intent.setData(Uri.parse("package:" + packageName));
                            } else {
                                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                            }
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(activity.getBaseContext(), "La aplicación ya ignora la optimización de la batería!",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                // Delegates entirely to the activity, with true as the argument; nothing else
                // happens on this tap.
                activity.checkExactAlarmPermission(true);
                break;
            case 3:
                Context applicationContext = activity.getBaseContext();
                Log.w("AX-REP", "Reseteo Flag Envio Primer y Ultimo Punto Jornada Laboral");
                // Both flags are stored as the string "0", not as numbers, and no other state is
                // changed.
                AppUtils.putString(applicationContext, "enviarpuntoinijornadalab", "0");
                AppUtils.putString(applicationContext, "enviarpuntofinjornadalab", "0");
                break;
            default:
                MenuPpal menuPpal = activity;

                // Params Originales
                String paramCliente = DeviceInfo.getCliente(menuPpal.getBaseContext());
                String paramLicencia = DeviceInfo.getLicencia(menuPpal.getBaseContext());

                // Parametros completados por el usuario
                String inputCliente = menuPpal.companyInput.getText().toString().trim().toLowerCase(Locale.getDefault());
                String inputLicencia = menuPpal.licenseCodeInput.getText().toString().trim();
                String inputMovil = menuPpal.truckInput.getText().toString().trim();

                // finish() only schedules the activity to close; the rest of this handler still
                // runs either way.
                if (MyApp.shouldFinish(menuPpal.getBaseContext())) {
                    menuPpal.finish();
                }

                // Checks run in this order and stop at the first failure. The client must match
                // the stored one ignoring case (dialog 4), the license must match exactly (dialog
                // 3), and then none of the three fields may be empty (dialog 0). An empty client
                // or license reaches the emptiness check only when the stored value is also empty.
                if (!inputCliente.equalsIgnoreCase(paramCliente)) {
                    menuPpal.showDialog(4);
                } else if (!inputLicencia.equals(paramLicencia)) {
                    menuPpal.showDialog(3);
                } else if (inputCliente.isEmpty() || inputLicencia.isEmpty() || inputMovil == null
                        || inputMovil.isEmpty()) {
                    menuPpal.showDialog(0);
                } else {
                    // Each remaining field is read once here; every later check and save uses
                    // these trimmed strings.
                    String trackFreqInput = menuPpal.trackFrequencyInput.getText().toString().trim();
                    String sendFreqInput = menuPpal.sendFrequencyInput.getText().toString().trim();
                    String startTime = menuPpal.startTimeInput.getText().toString().trim();
                    String endTime = menuPpal.endTimeInput.getText().toString().trim();
                    String afternoonStart = menuPpal.afternoonStartInput.getText().toString().trim();
                    String afternoonEnd = menuPpal.afternoonEndInput.getText().toString().trim();
                    String workdayStart = menuPpal.workdayStartInput.getText().toString().trim();
                    String workdayEnd = menuPpal.workdayEndInput.getText().toString().trim();
                    String saturdayStart = menuPpal.saturdayStartInput.getText().toString().trim();
                    String saturdayEnd = menuPpal.saturdayEndInput.getText().toString().trim();
                    String monday = "0";
                    String tuesday = "0";
                    String wednesday = "0";
                    String thursday = "0";
                    String friday = "0";
                    String saturday = "0";
                    String sunday = "0";
                    // Accepted ranges, both inclusive: tracking 2 to 8 seconds, sending 1 to 5
                    // minutes.
                    int minTrackFreq = 2;
                    int maxTrackFreq = 8;
                    double minSendFreq = 1;
                    int maxSendFreq = 5;
                    String summary = "";
                    // A ticked weekday becomes the string "1" and an unticked one stays "0"; these
                    // strings are saved as they are and shown as Si/No in the event summary.
                    if (menuPpal.mondayCheck.isChecked()) {
                        monday = "1";
                    }
                    if (menuPpal.tuesdayCheck.isChecked()) {
                        tuesday = "1";
                    }
                    if (menuPpal.wednesdayCheck.isChecked()) {
                        wednesday = "1";
                    }
                    if (menuPpal.thursdayCheck.isChecked()) {
                        thursday = "1";
                    }
                    if (menuPpal.fridayCheck.isChecked()) {
                        friday = "1";
                    }
                    if (menuPpal.saturdayCheck.isChecked()) {
                        saturday = "1";
                    }
                    if (menuPpal.sundayCheck.isChecked()) {
                        sunday = "1";
                    }

                    // Swapping the colon turns an "HH:MM" entry into a number string, so "08:30"
                    // becomes "08.30" and parses to 8.3. The dotted form is also what gets saved
                    // and shown in the summary.
                    startTime = startTime.replace(":", ".");
                    endTime = endTime.replace(":", ".");
                    afternoonStart = afternoonStart.replace(":", ".");
                    afternoonEnd = afternoonEnd.replace(":", ".");
                    workdayStart = workdayStart.replace(":", ".");
                    workdayEnd = workdayEnd.replace(":", ".");
                    saturdayStart = saturdayStart.replace(":", ".");
                    saturdayEnd = saturdayEnd.replace(":", ".");

                    // An empty field counts as 0. Text that is still not a number after the colon
                    // swap makes parseDouble throw NumberFormatException, and this handler does
                    // not catch it.
                    double startTimeDecimal = Double.parseDouble(startTime.equals("") ? "0" : startTime);
                    double endTimeDecimal = Double.parseDouble(endTime.equals("") ? "0" : endTime);
                    double afternoonStartDecimal = Double
                            .parseDouble(afternoonStart.equals("") ? "0" : afternoonStart);
                    double afternoonEndDecimal = Double.parseDouble(afternoonEnd.equals("") ? "0" : afternoonEnd);
                    double workdayStartDecimal = Double.parseDouble(workdayStart.equals("") ? "0" : workdayStart);
                    double workdayEndDecimal = Double.parseDouble(workdayEnd.equals("") ? "0" : workdayEnd);
                    double saturdayStartDecimal = Double.parseDouble(saturdayStart.equals("") ? "0" : saturdayStart);
                    double saturdayEndDecimal = Double.parseDouble(saturdayEnd.equals("") ? "0" : saturdayEnd);
                    // Ordering checks come before range checks. Afternoon checks apply only when
                    // either afternoon value is above 0, so leaving both empty skips them. When
                    // they apply, the afternoon start may not be before the morning end, and the
                    // morning start may not be after the afternoon end. Example: 08.00–12.30 with
                    // 14.00–18.00 passes, but an afternoon start of 12.00 fails because 12.0 <
                    // 12.3.
                    if (startTimeDecimal > endTimeDecimal) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni debe ser menor a HoraFin",
                                Toast.LENGTH_LONG).show();
                    } else if (saturdayStartDecimal > saturdayEndDecimal) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni_Sabado debe ser menor a HoraFin_Sabado",
                                Toast.LENGTH_LONG).show();
                    } else if (afternoonStartDecimal > afternoonEndDecimal
                            && (afternoonStartDecimal > 0.0 || afternoonEndDecimal > 0.0)) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni vespertina debe ser menor a HoraFin vespertina",
                                Toast.LENGTH_LONG).show();
                    } else if (afternoonStartDecimal < endTimeDecimal
                            && (afternoonStartDecimal > 0.0 || afternoonEndDecimal > 0.0)) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni vespertina debe ser mayor a HoraFin",
                                Toast.LENGTH_LONG).show();
                    } else if (startTimeDecimal > afternoonEndDecimal
                            && (afternoonStartDecimal > 0.0 || afternoonEndDecimal > 0.0)) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni debe ser menor a HoraFin vespertina",
                                Toast.LENGTH_LONG).show();
                    } else if (startTimeDecimal < 0.0 || startTimeDecimal > 24.59) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni debe estar entre 0 y 24.59 hs.",
                                Toast.LENGTH_LONG).show();
                    } else if (endTimeDecimal < 0.0 || endTimeDecimal > 24.59) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraFin debe estar entre 0 y 24.59 hs.",
                                Toast.LENGTH_LONG).show();
                    } else if (saturdayStartDecimal < 0.0 || saturdayStartDecimal > 24.59) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni_Sabado debe estar entre 0 y 24.59 hs.",
                                Toast.LENGTH_LONG).show();
                    } else if (saturdayEndDecimal < 0.0 || saturdayEndDecimal > 24.59) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraFin_Sabado debe estar entre 0 y 24.59 hs.",
                                Toast.LENGTH_LONG).show();
                    } else if ((afternoonStartDecimal > 0.0 || afternoonEndDecimal > 0.0)
                            && (afternoonStartDecimal < 0.0 || afternoonStartDecimal > 24.59)) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraIni vespertina debe estar entre 0 y 24.59 hs.",
                                Toast.LENGTH_LONG).show();
                    } else if ((afternoonStartDecimal > 0.0 || afternoonEndDecimal > 0.0)
                            && (afternoonEndDecimal < 0.0 || afternoonEndDecimal > 24.59)) {
                        Toast.makeText(menuPpal.getBaseContext(), "HoraFin vespertina debe estar entre 0 y 24.59 hs.",
                                Toast.LENGTH_LONG).show();
                    } else if ((workdayStartDecimal > 0.0 || workdayEndDecimal > 0.0)
                            && (workdayStartDecimal < 0.0 || workdayStartDecimal > 24.59)) {
                        Toast.makeText(menuPpal.getBaseContext(),
                                "HoraIni Jornada Laboral debe estar entre 0 y 24.59 hs.", Toast.LENGTH_LONG).show();
                    } else if ((workdayStartDecimal > 0.0 || workdayEndDecimal > 0.0)
                            && (workdayEndDecimal < 0.0 || workdayEndDecimal > 24.59)) {
                        Toast.makeText(menuPpal.getBaseContext(),
                                "HoraFin Jornada Laboral debe estar entre 0 y 24.59 hs.", Toast.LENGTH_LONG).show();
                    } else {

                        // Tracking frequency must be a whole number because parseInt is used,
                        // while sending frequency may have decimals. An empty field becomes 0 and
                        // so fails its range check. Example: tracking "5" with sending "2.5"
                        // passes, while tracking "10" fails.
                        int trackFreq = Integer.parseInt(trackFreqInput.equals("") ? "0" : trackFreqInput);
                        double sendFreq = Double.parseDouble(sendFreqInput.equals("") ? "0" : sendFreqInput);

                        // Verificar si la frecuencia de trackeo ingresada esta dentro del rango esperado(2s a 8s)
                        if (trackFreq < minTrackFreq || trackFreq > maxTrackFreq) {
                            Toast.makeText(menuPpal.getBaseContext(), "La frecuencia de trackeo debe estar entre "
                                    + String.valueOf(minTrackFreq) + " y " + String.valueOf(maxTrackFreq) + " seg.",
                                    Toast.LENGTH_LONG).show();
                        } else if (sendFreq < minSendFreq || sendFreq > maxSendFreq) {
                            Toast.makeText(menuPpal.getBaseContext(), "La frecuencia de envio debe estar entre " + // Mensaje
                                                                                                                  // en
                                                                                                                  // minutos
                                    minSendFreq + " y " + String.valueOf(maxSendFreq) + " min.", Toast.LENGTH_LONG)
                                    .show();
                        } else {

                            // Texto del evento de cambio de parametros
                            summary = "Frec. Tracks: " + trackFreq + " seg." +
                                    " / Frec. Envio: " + sendFreq + " min." +
                                    " / HoraIni: " + startTime + " hs." +
                                    " / HoraFin: " + endTime + " hs." +
                                    " / HoraIniVesp: " + afternoonStart + " hs." +
                                    " / HoraFinVesp: " + afternoonEnd + " hs." +
                                    " / HoraIniJornadaLab: " + workdayStart + " hs." +
                                    " / HoraFinJornadaLab: " + workdayEnd + " hs." +
                                    " / HoraIniSabado: " + saturdayStart + " hs." +
                                    " / HoraFinSabado: " + saturdayEnd + " hs." +
                                    " / Lunes: " + (monday.equals("1") ? "Si" : "No") +
                                    " - Martes: " + (tuesday.equals("1") ? "Si" : "No") +
                                    " - Miercoles: " + (wednesday.equals("1") ? "Si" : "No") +
                                    " - Jueves: " + (thursday.equals("1") ? "Si" : "No") +
                                    " - Viernes: " + (friday.equals("1") ? "Si" : "No") +
                                    " - Sábado: " + (saturday.equals("1") ? "Si" : "No") +
                                    " - Domingo: " + (sunday.equals("1") ? "Si" : "No");

                            // Client, license and vehicle are joined, in that order, with commas
                            // into the single string given to applyConfig.
                            String nuevosParametros = inputCliente + "," + inputLicencia + "," + inputMovil;

                            SessionHelper.applyConfig(menuPpal.getBaseContext(), nuevosParametros, null);

                            // Read only after applyConfig has run; its length later decides
                            // whether the closing event 36 is saved.
                            menuPpal.storedCompanyCode = DeviceInfo.getCompanyCode(menuPpal.getBaseContext());

                            menuPpal.getBaseContext();
                            ParcelTaskUtils.saveParams(inputCliente, inputMovil, inputLicencia);

                            // Receives the raw frequency strings rather than the parsed numbers,
                            // plus the dotted time strings. In this argument order the weekday
                            // flags come before the Saturday times; applySettings runs only after
                            // this save.
                            TrackingUtils.saveTrackingConfig(menuPpal, trackFreqInput, sendFreqInput, startTime, endTime,
                                    afternoonStart, afternoonEnd, workdayStart, workdayEnd, monday,
                                    tuesday, wednesday, thursday, friday, saturday, sunday,
                                    saturdayStart, saturdayEnd);
                            TrackingHelpers.applySettings(menuPpal);

                            // GENERAR EVENTO de Cambio de Parametros por Usuario (Cambio en los EDITTEXT de la
                            // Activity)
                            Evento nuevoEvento = new Evento(DeviceInfo.getCliente(menuPpal.getBaseContext()),
                                    DeviceInfo.getMovil(menuPpal.getBaseContext()), String.valueOf(19), summary);

                            // Saves an event of type 19 carrying the summary, with client and
                            // vehicle read back from DeviceInfo after the config was applied.
                            nuevoEvento.guardar();

                            MyApp.notifyParamsChanged(menuPpal.getBaseContext());

                            Context notSellerContext = menuPpal.getBaseContext();
                            // Both checkbox states are stored as 1 or 0 ints in the private
                            // "value" preferences file, each with its own synchronous commit. A
                            // failure is only logged, and saving continues.
                            int notSeller = menuPpal.notSellerCheck.isChecked() ? 1 : 0;
                            try {
                                SharedPreferences.Editor editor = notSellerContext
                                        .getSharedPreferences("value", Context.MODE_PRIVATE).edit();
                                editor.putInt("nosoyvendedor", notSeller);
                                editor.commit();
                            } catch (Exception e) {
                                Log.d("AX-REP", e.getMessage());
                            }

                            Context noAudioContext = menuPpal.getBaseContext();
                            int sinAudio = menuPpal.noAudioCheck.isChecked() ? 1 : 0;
                            try {
                                SharedPreferences.Editor editor = noAudioContext
                                        .getSharedPreferences("value", Context.MODE_PRIVATE).edit();
                                editor.putInt("sinaudio", sinAudio);
                                editor.commit();
                            } catch (Exception e) {
                                Log.d("AX-REP", e.getMessage());
                            }
                            // Precision defaults to 100 when empty. Values above 100 are capped at
                            // 100, and values below 50 are reset to 100 rather than raised to 50.
                            // Example: 30 gives 100, 75 stays 75, 150 gives 100.
                            int coordinatesToSave = 0;
                            AppUtils.setSatelliteDate(menuPpal.getBaseContext(),
                                    menuPpal.satelliteDateSwitch.isChecked() ? 1 : 0);
                            coordinatesToSave = Integer
                                    .parseInt(menuPpal.precisionInput.getText().toString().isEmpty() ? "100"
                                            : menuPpal.precisionInput.getText().toString());

                            if (coordinatesToSave > 100) {
                                coordinatesToSave = 100;
                            }

                            if (coordinatesToSave < 50) {
                                coordinatesToSave = 100;
                            }
                            AppUtils.setPrecision(menuPpal.getBaseContext(), coordinatesToSave);

                            // Alarms are rescheduled and the service restarted only after every
                            // setting above has been stored.
                            TrackingHelpers.scheduleDailyTask(menuPpal.getApplicationContext(), null);

                            TrackingHelpers.scheduleStopTracking(menuPpal.getApplicationContext(), null);

                            MyApp.restartService(menuPpal.getBaseContext());

                            // Event 36 carries SessionHelper.pendingMessage and is saved only when
                            // a company code was found after applyConfig.
                            if (menuPpal.storedCompanyCode.length() > 0) {
                                Evento ultimoEvento = new Evento(DeviceInfo.getCliente(menuPpal.getBaseContext()),
                                        DeviceInfo.getMovil(menuPpal.getBaseContext()), String.valueOf(36),
                                        SessionHelper.pendingMessage);
                                ultimoEvento.guardar();
                            }

                            // The activity closes only on this fully successful path; any failed
                            // check above leaves it open with its toast or dialog.
                            menuPpal.finish();
                        }

                    }
                }

                break;
        }

    }
}
