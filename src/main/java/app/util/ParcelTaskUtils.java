package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.model.UsuarioFirebase;

import app.commands.TrackingUtils;
import app.device.DeviceInfo;

/**
 * Base of the actions a permission request runs when it is answered (PermissionRationaleAction),
 * and the helpers that go with the login: the parameters of the menu and the user record kept for
 * the push service.
 */
public abstract class ParcelTaskUtils {
    /** The user record of this device, as the last login made it. */
    public static UsuarioFirebase firebaseUser;

    /** The login parameters of the main menu, kept as SessionHelper.applyConfig keeps them. */
    public static void saveParams(String cliente, String movil, String licencia) {
        Context context = MyApp.getAppContext();
        DeviceInfo.saveEmpresa(context, cliente);
        DeviceInfo.saveUsuario(context, movil);
        DeviceInfo.saveClave(context, licencia);
    }

    /** Starts the user record of a login: company, user code and the id it is known by. */
    public static void createFirebaseUser(String empresa, String codigo, String id) {
        UsuarioFirebase user = new UsuarioFirebase();
        user.setEmpresa(empresa);
        user.setCodigo(codigo);
        user.setId(id);
        user.setFechaAlta(TrackingUtils.getCurrentTimestamp());
        firebaseUser = user;
    }

    /** Completes the user record with what this device and app are, and dates it. */
    public static void syncUserToFirebase(Context context) {
        UsuarioFirebase user = firebaseUser;
        if (user == null) return;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        user.setVersionApp(TrackingUtils.getAppVersionName(context));
        user.setModeloTelefono(DeviceInfo.getDeviceName(context));
        user.setVersionAndroid(Build.VERSION.RELEASE);
        user.setIsIgnoringBatteryOptimizations(String.valueOf(pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName())));
        user.setUltimaActualizacion(TrackingUtils.getCurrentTimestamp());
        Log.i("AX-REP", "Usuario actualizado: " + user.getEmpresa() + "/" + user.getCodigo());
    }

    /** The typeface with the user's font weight adjustment applied (API 31+), or null if none. */
    public static Typeface adjustFontWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || typeface == null) return null;
        int adjustment = configuration.fontWeightAdjustment;
        if (adjustment == Integer.MAX_VALUE || adjustment == 0) return null;
        int weight = Math.min(Math.max(typeface.getWeight() + adjustment, 1), 1000);
        return Typeface.create(typeface, weight, typeface.isItalic());
    }
}
