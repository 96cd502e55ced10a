package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;

/**
 * What the app knows about its device and its login, all in the preference file "keysP".
 * The licence (stored by MyApp.saveLicense after a registration) holds the company as key, the
 * user (movil) as token, an owner, the user's key as plan and its expiry "fechaVence". The login
 * parameters that SessionHelper.applyConfig and the main menu save (empresa, clave, usuario,
 * observaciones) are kept apart; where one is not saved, the user and key fall back to the licence.
 */
public final class DeviceInfo {
    private static final String FILE = "keysP";
    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    private static String orElse(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    // ---- licence ----
    public static void saveLicenseKey(Context context, String key) { put(context, "key", key); }
    public static void saveLicenseToken(Context context, String token) { put(context, "token", token); }
    public static void saveLicenseOwner(Context context, String owner) { put(context, "owner", owner); }
    public static void saveLicensePlan(Context context, String plan) { put(context, "plan", plan); }
    public static String getLicenseKey(Context context) { return get(context, "key"); }
    public static String getLicenseToken(Context context) { return get(context, "token"); }
    public static String getLicenseOwner(Context context) { return get(context, "owner"); }
    public static String getLicensePlan(Context context) { return get(context, "plan"); }

    // ---- login parameters ----
    public static void saveEmpresa(Context context, String empresa) { put(context, "empresa", empresa); }
    public static void saveClave(Context context, String clave) { put(context, "clave", clave); }
    public static void saveUsuario(Context context, String usuario) { put(context, "usuario", usuario); }
    public static void saveObservaciones(Context context, String text) { put(context, "observaciones", text); }
    public static String getObservaciones(Context context) { return get(context, "observaciones"); }

    /** The licensed company. */
    public static String getCompanyName(Context context) { return getLicenseKey(context); }
    public static String getCompany(Context context) { return getLicenseKey(context); }
    public static String getCliente(Context context) { return getLicenseKey(context); }

    /** The company saved with the login parameters; empty until they are saved. */
    public static String getCompanyCode(Context context) { return get(context, "empresa"); }
    public static String getCompanyId(Context context) { return get(context, "empresa"); }

    /** The user (movil, vendor): saved parameter, else the licensed one. */
    public static String getMovil(Context context) { return orElse(get(context, "usuario"), getLicenseToken(context)); }
    public static String getUserId(Context context) { return getMovil(context); }
    public static String getUser(Context context) { return getMovil(context); }
    public static String getUserName(Context context) { return getMovil(context); }
    public static String getVendorCode(Context context) { return getMovil(context); }
    public static String getVendorName(Context context) { return getMovil(context); }
    public static String getTrackingSetting(Context context) { return getMovil(context); }

    /** The movil number spreads the devices' default start over some minutes (MyApp.getStartTime). */
    public static String getSlotOffset(Context context) { return getMovil(context); }

    /** The user's key (licencia in the menu, PIN for the licence server). */
    public static String getLicencia(Context context) { return orElse(get(context, "clave"), getLicensePlan(context)); }
    public static String getPassword(Context context) { return getLicencia(context); }
    public static String getPin(Context context) { return getLicencia(context); }

    /** The unlock password of the menu is computed from this and the movil. */
    public static String getPasswordSeed(Context context) { return getDeviceId(context); }

    // ---- device ----
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel(Context context) { return Build.MODEL; }

    public static String getDeviceName(Context context) {
        return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceSerial(Context context) {
        String serial = Build.SERIAL;
        return serial == null || serial.isEmpty() || Build.UNKNOWN.equals(serial) ? getDeviceId(context) : serial;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The error counter of the sending ("value": contadorerrores) as stored now. */
    public static int refreshErrorCounter(Context context) {
        return context.getSharedPreferences("value", Context.MODE_PRIVATE).getInt("contadorerrores", 0);
    }

    /** A colour of a TextAppearance: a colour-state-list resource if the attribute names one. */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList list = context.getColorStateList(resId);
                if (list != null) return list;
            }
        }
        return attributes.getColorStateList(index);
    }
}
