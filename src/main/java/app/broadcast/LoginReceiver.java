package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmelor.axservice.view.LoginActivity;

/**
 * Receives "external_login_action" (sent by SessionHelper when another app hands over a login).
 * Mode 1: the open login screen takes the company, user and key from the extras and logs in.
 */
public final class LoginReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object target;

    public LoginReceiver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mode == 1) {
            LoginActivity activity = (LoginActivity) target;
            String empresa = intent.getStringExtra("extended_empresa_data");
            String usuario = intent.getStringExtra("extended_usuario_data");
            String clave = intent.getStringExtra("extended_clave_data");
            activity.txtEmpresa.setText(empresa == null ? "" : empresa);
            // ClickHandler reads usuario from txtClave and clave from txtUsuario.
            activity.txtClave.setText(usuario == null ? "" : usuario);
            activity.txtUsuario.setText(clave == null ? "" : clave);
            activity.btnLogin.performClick();
        }
    }
}
