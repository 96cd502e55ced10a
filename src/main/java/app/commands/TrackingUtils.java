/*
 * Static helpers for the tracking schedule. formatHourString normalizes hour text to "H.mm".
 * saveTrackingConfig fills SessionHelper's static fields with defaulted values and writes each one
 * to the config store. isTrackingAllowedNow decides from schedule strings and day flags whether
 * the current time falls in an allowed window. The rest give the app version name, a package
 * check, a local timestamp string and the upload URL with URL-encoded credentials.
 */
package app.commands;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenmelor.axservice.model.MyApp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.device.DeviceInfo;
import app.transmit.AppConstants;
import app.util.AppUtils;

public abstract class TrackingUtils {
    public static final String axServiceDir = AppConstants.basePath + File.separator + "AX-SERVICE";

    /**
     * Worked cases: "830" becomes "8.30", "1745" becomes "17.45", "9" becomes "9.00", and "8.30"
     * is unchanged. "123.5" becomes "12.00" because its dot sits past index 2. Five digits without
     * a dot keep two hour digits, so "12345" becomes "12.345", and "" becomes ".00".
     */
    public static String formatHourString(String input) {
        if (!input.contains(".")) {
            if (input.length() > 2) {
                int hourLength = input.length() == 3 ? 1 : 2;
                input = input.substring(0, hourLength) + "." + input.substring(hourLength, input.length());
            } else {
                input = input + ".00";
            }
        } else if (input.indexOf(".") > 2) {
            input = input.substring(0, 2) + ".00";
        }
        return input;
    }

    /**
     * Reads versionName from the PackageInfo of this app's own package; a NameNotFoundException is
     * only logged.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }

    /**
     * Each value is defaulted, converted and kept in a SessionHelper static field, and then all
     * are written under fixed config keys. Any exception is swallowed and stops the remaining
     * steps. A bad number, or a null in one of the first eight strings, leaves the earlier fields
     * updated and nothing saved.
     */
    public static void saveTrackingConfig(Context context, String trackFrequency, String sendFrequency, String startHour, String endHour, String afternoonStart, String afternoonEnd, String workdayStart, String workdayEnd, String mondayCheck, String tuesdayCheck, String wednesdayCheck, String thursdayCheck, String fridayCheck, String saturdayCheck, String sundayCheck, String saturdayStart, String saturdayEnd) {
        try {
            // Converts seconds to milliseconds in int arithmetic: "30" gives 30000 and empty gives
            // 4000. Values above 2147483 seconds overflow before the widening to long.
            SessionHelper.lastUpdateTime = trackFrequency.equals("") ? 4000L : (long) (Integer.parseInt(trackFrequency) * 1000);
            // Converts minutes to milliseconds as a double: "5" gives 300000.0 and empty gives
            // 120000.0. The saved text keeps the ".0".
            SessionHelper.cachedValue = sendFrequency.equals("") ? 120000.0D : Double.parseDouble(sendFrequency.equals("") ? "0" : sendFrequency) * 60.0D * 1000.0D;
            // The app's configured start time is the fallback for both the weekday start and the
            // Saturday start.
            String startTime = MyApp.getInstance().getStartTime();
            SessionHelper.sessionToken = startHour.equals("") ? startTime : formatHourString(startHour);
            SessionHelper.sessionUser = endHour.equals("") ? "17.00" : formatHourString(endHour);
            SessionHelper.sessionCompany = afternoonStart.equals("") ? "00.00" : formatHourString(afternoonStart);
            SessionHelper.sessionPassword = afternoonEnd.equals("") ? "00.00" : formatHourString(afternoonEnd);
            SessionHelper.sessionKeyA = workdayStart.equals("") ? "00.00" : formatHourString(workdayStart);
            SessionHelper.sessionKeyB = !workdayEnd.equals("") ? formatHourString(workdayEnd) : "00.00";
            // Day flags default to "1" when null or empty and are stored as given otherwise.
            SessionHelper.sessionKeyC = mondayCheck != null && !mondayCheck.equals("") ? mondayCheck : "1";
            SessionHelper.sessionKeyD = tuesdayCheck != null && !tuesdayCheck.equals("") ? tuesdayCheck : "1";
            SessionHelper.sessionKeyE = wednesdayCheck != null && !wednesdayCheck.equals("") ? wednesdayCheck : "1";
            SessionHelper.sessionKeyF = thursdayCheck != null && !thursdayCheck.equals("") ? thursdayCheck : "1";
            SessionHelper.sessionKeyG = fridayCheck != null && !fridayCheck.equals("") ? fridayCheck : "1";
            SessionHelper.sessionKeyH = saturdayCheck != null && !saturdayCheck.equals("") ? saturdayCheck : "1";
            SessionHelper.sessionKeyI = sundayCheck != null && !sundayCheck.equals("") ? sundayCheck : "1";
            SessionHelper.sessionKeyJ = saturdayStart != null && !saturdayStart.equals("") ? formatHourString(saturdayStart) : startTime;
            SessionHelper.sessionKeyK = saturdayEnd != null && !saturdayEnd.equals("") ? formatHourString(saturdayEnd) : "15.00";
            AppUtils.saveConfigString(context, "frec_track", String.valueOf(SessionHelper.lastUpdateTime));
            AppUtils.saveConfigString(context, "frec_envio", String.valueOf(SessionHelper.cachedValue));
            AppUtils.saveConfigString(context, "hora_ini", String.valueOf(SessionHelper.sessionToken));
            AppUtils.saveConfigString(context, "hora_fin", String.valueOf(SessionHelper.sessionUser));
            AppUtils.saveConfigString(context, "hora_ini_vesp", String.valueOf(SessionHelper.sessionCompany));
            AppUtils.saveConfigString(context, "hora_fin_vesp", String.valueOf(SessionHelper.sessionPassword));
            AppUtils.saveConfigString(context, "hora_ini_jornada_lab", String.valueOf(SessionHelper.sessionKeyA));
            AppUtils.saveConfigString(context, "hora_fin_jornada_lab", String.valueOf(SessionHelper.sessionKeyB));
            AppUtils.saveConfigString(context, "hora_ini_sabado", String.valueOf(SessionHelper.sessionKeyJ));
            AppUtils.saveConfigString(context, "hora_fin_sabado", String.valueOf(SessionHelper.sessionKeyK));
            AppUtils.saveConfigString(context, "checklunes", String.valueOf(SessionHelper.sessionKeyC));
            AppUtils.saveConfigString(context, "checkmartes", String.valueOf(SessionHelper.sessionKeyD));
            AppUtils.saveConfigString(context, "checkmiercoles", String.valueOf(SessionHelper.sessionKeyE));
            AppUtils.saveConfigString(context, "checkjueves", String.valueOf(SessionHelper.sessionKeyF));
            AppUtils.saveConfigString(context, "checkviernes", String.valueOf(SessionHelper.sessionKeyG));
            AppUtils.saveConfigString(context, "checksabado", String.valueOf(SessionHelper.sessionKeyH));
            AppUtils.saveConfigString(context, "checkdomingo", String.valueOf(SessionHelper.sessionKeyI));
        } catch (Exception e) {
        }

    }

    /**
     * Returns true when the package manager knows the name, and false only on
     * NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:ss" with a 24-hour clock from the default calendar.
     */
    public static String getCurrentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        StringBuffer buffer = new StringBuffer(22);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        buffer.append(year);
        buffer.append('-');
        // Calendar.MONTH starts at 0, so the padding test is month < 9. September is 8 and prints
        // "09"; October is 9 and prints "10".
        if (month < 9) {
            buffer.append('0');
        }

        buffer.append(month + 1);
        buffer.append('-');
        if (day < 10) {
            buffer.append('0');
        }

        buffer.append(day);
        buffer.append(' ');
        if (hour < 10) {
            buffer.append('0');
        }

        buffer.append(hour);
        buffer.append(':');
        if (minute < 10) {
            buffer.append('0');
        }

        buffer.append(minute);
        buffer.append(':');
        if (second < 10) {
            buffer.append('0');
        }

        buffer.append(second);
        return buffer.toString();
    }

    /**
     * Removes every '[' and ']' from urlRaw, so "[base]" becomes
     * "base/Subir.aspx?cmd=cargarPunto&vend=...". It then appends vendor code, user name and
     * password, each URL-encoded in UTF-8, so a user name "a b" is sent as "a+b".
     */
    public static String buildSyncUrl(Context context, String urlRaw) throws UnsupportedEncodingException {
        String urlFormateado = urlRaw.replace("[", "").replace("]", "");
        String usuario = URLEncoder.encode(DeviceInfo.getUserName(context), "UTF-8");
        String password = URLEncoder.encode(DeviceInfo.getPassword(context), "UTF-8");
        String vendedor = URLEncoder.encode(DeviceInfo.getVendorCode(context), "UTF-8");
        urlFormateado = urlFormateado + "/Subir.aspx?cmd=cargarPunto&vend=" + vendedor
                + "&userName=" + usuario + "&pass=" + password;
        return urlFormateado;
    }

    /**
     * Returns false when the service is disabled and true when the main start or end hour is
     * empty. Otherwise it checks the current minute against the main window, or against the second
     * window when the main one misses, and a day flag of "0" forces false. The saturdayStart and
     * saturdayEnd parameters carry that second window. saturdayShiftStart and saturdayShiftEnd
     * replace the main window on a Saturday whose flag is exactly "1".
     */
    public static boolean isTrackingAllowedNow(Context context,
                                               String startHour,
                                               String endHour,
                                               String saturdayStart,
                                               String saturdayEnd,
                                               String mondayChecked,
                                               String tuesdayChecked,
                                               String wednesdayChecked,
                                               String thursdayChecked,
                                               String fridayChecked,
                                               String saturdayChecked,
                                               String sundayChecked,
                                               String saturdayShiftStart,
                                               String saturdayShiftEnd) {
        // 1. Verifica si el servicio está dado de baja
        if (MyApp.isServiceDisabled(context)) {
            Log.d("TAG_UTILS", "MyApp.isBajaServicio(ctx) = "+MyApp.isServiceDisabled(context));
            return false;
        }

        // 2. Obtiene la hora actual como string "HH:mm"
        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());

        // 3. Procesa y formatea los horarios de tarde
        String afternoonStart = saturdayStart.replace(":", ".");
        // Both separators are accepted: "14:30" and "14.30" both parse to 14.3. A value that fails
        // to parse is logged and left at 0, which can skip the second window.
        String afternoonEnd = saturdayEnd.replace(":", ".");

        double startAfternoonVal = 0.0;
        double endAfternoonVal = 0.0;
        try {
            startAfternoonVal = Double.parseDouble(afternoonStart.equals("") ? "0" : afternoonStart);

            endAfternoonVal = Double.parseDouble(afternoonEnd.equals("") ? "0" : afternoonEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 4. Estandariza los formatos de hora
        String nodo2 = startHour.replace(".", ":");
        // Flipped back to ':' so each hour splits into hour and minute fields; "8.30" gives "8"
        // and "30".
        String nodo3 = endHour.replace(".", ":");
        String nodo4 = afternoonStart.replace(".", ":");
        String nodo5 = afternoonEnd.replace(".", ":");
        String nodo6 = saturdayShiftStart.replace(".", ":");
        String nodo7 = saturdayShiftEnd.replace(".", ":");

        // 5. Verifica si es sábado y si está habilitado
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Only a flag of exactly "1" switches to the Saturday hours. Any other value that is not
        // "0" keeps the weekday hours on Saturday.
        boolean esSabado = (dayOfWeek == Calendar.SATURDAY && saturdayChecked.equals("1"));

        // Sin horario principal configurado no hay restricción
        if (nodo2.equals("") || nodo3.equals("")) {
            // This return comes before the day-flag check, so a day flagged "0" is still allowed
            // when either main hour is empty.
            return true;
        }

        boolean estaAdentro;

        // 6. Valida rango horario normal (matutino)
        Calendar horaActual = Calendar.getInstance();
        // currentTime carries only hours and minutes, so horaActual keeps the live seconds and
        // milliseconds from getInstance.
        String[] partesActual = currentTime.split(":");
        if (partesActual.length > 0) horaActual.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesActual[0]));
        if (partesActual.length > 1) horaActual.set(Calendar.MINUTE, Integer.parseInt(partesActual[1]));
        if (partesActual.length > 2) horaActual.set(Calendar.SECOND, Integer.parseInt(partesActual[2]));

        Calendar inicioJornada = Calendar.getInstance();
        String[] partesInicio = esSabado ? nodo6.split(":") : nodo2.split(":");
        // Each field goes through Integer.parseInt with no catch here, so a non-numeric hour such
        // as "8h" throws out of this method.
        if (partesInicio.length > 0) inicioJornada.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesInicio[0]));
        if (partesInicio.length > 1) inicioJornada.set(Calendar.MINUTE, Integer.parseInt(partesInicio[1]));
        if (partesInicio.length > 2) inicioJornada.set(Calendar.SECOND, Integer.parseInt(partesInicio[2]));
        // Window ends are cut to the whole minute while the current time keeps its seconds. This
        // makes the start inclusive and the end exclusive.
        inicioJornada.set(Calendar.SECOND, 0);
        inicioJornada.set(Calendar.MILLISECOND, 0);

        Calendar finJornada = Calendar.getInstance();
        String[] partesFin = esSabado ? nodo7.split(":") : nodo3.split(":");
        if (partesFin.length > 0) finJornada.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesFin[0]));
        if (partesFin.length > 1) finJornada.set(Calendar.MINUTE, Integer.parseInt(partesFin[1]));
        if (partesFin.length > 2) finJornada.set(Calendar.SECOND, Integer.parseInt(partesFin[2]));
        finJornada.set(Calendar.SECOND, 0);
        finJornada.set(Calendar.MILLISECOND, 0);

        // With start "8.30" and end "17.00", 08:29 is outside, 08:30 and 16:59 are inside, and
        // 17:00 is outside. Both ends sit on today's date, so a window whose end is earlier than
        // its start, such as 22.00 to 06.00, never matches.
        if ((inicioJornada.before(horaActual) || inicioJornada.equals(horaActual)) && finJornada.after(horaActual)) {
            estaAdentro = true;
        } else {
            estaAdentro = false;
        }

        // 7. Si no cae en rango anterior, se revisa el rango de la tarde (si se configuró)
        if (!estaAdentro && (startAfternoonVal > 0 || endAfternoonVal > 0)) {
            // Reached only when the time is outside the main window and at least one second-window
            // value parsed above 0, so "0.00" for both skips it. Its result replaces the earlier
            // one.
            Calendar ahora = Calendar.getInstance();
            String[] partesAhora = currentTime.split(":");
            if (partesAhora.length > 0) ahora.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesAhora[0]));
            if (partesAhora.length > 1) ahora.set(Calendar.MINUTE, Integer.parseInt(partesAhora[1]));
            if (partesAhora.length > 2) ahora.set(Calendar.SECOND, Integer.parseInt(partesAhora[2]));

            Calendar tardeInicio = Calendar.getInstance();
            String[] partesTardeInicio = nodo4.split(":");
            if (partesTardeInicio.length > 0) tardeInicio.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesTardeInicio[0]));
            if (partesTardeInicio.length > 1) tardeInicio.set(Calendar.MINUTE, Integer.parseInt(partesTardeInicio[1]));
            if (partesTardeInicio.length > 2) tardeInicio.set(Calendar.SECOND, Integer.parseInt(partesTardeInicio[2]));
            tardeInicio.set(Calendar.SECOND, 0);
            tardeInicio.set(Calendar.MILLISECOND, 0);

            Calendar tardeFin = Calendar.getInstance();
            String[] partesTardeFin = nodo5.split(":");
            if (partesTardeFin.length > 0) tardeFin.set(Calendar.HOUR_OF_DAY, Integer.parseInt(partesTardeFin[0]));
            if (partesTardeFin.length > 1) tardeFin.set(Calendar.MINUTE, Integer.parseInt(partesTardeFin[1]));
            if (partesTardeFin.length > 2) tardeFin.set(Calendar.SECOND, Integer.parseInt(partesTardeFin[2]));
            tardeFin.set(Calendar.SECOND, 0);
            tardeFin.set(Calendar.MILLISECOND, 0);

            estaAdentro = (tardeInicio.before(ahora) || tardeInicio.equals(ahora)) && tardeFin.after(ahora);
        }

        // 8. Verifica si el día actual está habilitado para tracking
        switch (dayOfWeek) {
            // A flag of "0" blocks that day; any other value, "" included, returns the window
            // result.
            case Calendar.MONDAY:
                if (!mondayChecked.equals("0")) return estaAdentro;
                return false;
            case Calendar.TUESDAY:
                if (!tuesdayChecked.equals("0")) return estaAdentro;
                return false;
            case Calendar.WEDNESDAY:
                if (!wednesdayChecked.equals("0")) return estaAdentro;
                return false;
            case Calendar.THURSDAY:
                if (!thursdayChecked.equals("0")) return estaAdentro;
                return false;
            case Calendar.FRIDAY:
                if (!fridayChecked.equals("0")) return estaAdentro;
                return false;
            case Calendar.SATURDAY:
                if (!saturdayChecked.equals("0")) return estaAdentro;
                return false;
            case Calendar.SUNDAY:
                if (!sundayChecked.equals("0")) return estaAdentro;
                return false;
        }

        // Reached only if DAY_OF_WEEK falls outside the seven constants above.
        return estaAdentro;
    }

}
