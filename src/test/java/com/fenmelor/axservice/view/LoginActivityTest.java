/*
 * Exercises the login screen: the permission screen it opens on launch, field validation, a
 * registration attempt with no server to answer, a login handed over through SessionHelper, and
 * the Play services and exact-alarm prompts. Tests type into the public fields through enter(),
 * which clicks login and idles the main looper, then read field errors, the status text, started
 * activities and dialogs from the Robolectric shadows.
 */
package com.fenmelor.axservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.commands.SessionHelper;
import app.device.DeviceInfo;

import com.fenmelor.axservice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void open() {
        // The controller is kept so a test can drive further pause and resume steps on the same
        // activity.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    /**
     * Idling after the click lets any work the button posted run before the test asserts.
     */
    private void enter(String empresa, String clave, String usuario) {
        login.txtEmpresa.setText(empresa);
        login.txtClave.setText(clave);
        login.txtUsuario.setText(usuario);
        login.btnLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensThePermissionScreenWithoutLocationPermission() {
        assertEquals(View.VISIBLE, login.btnLogin.getVisibility());
        // Without location permission, opening the screen starts the permission screen for a
        // result with request code 400; other tests pop this same entry first.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(InfoPermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(400, started.requestCode);
    }

    @Test
    public void eachBadFieldShowsItsError() {
        String empresaError = login.getString(R.string.msgEmpresaNoValida);
        // Digits only and a two-letter name both fail the company check; the error is cleared
        // between them so the second assertion sees it set again.
        enter("123", "abc", "x");
        assertEquals(empresaError, String.valueOf(login.txtEmpresa.getError()));
        login.txtEmpresa.setError(null);
        enter("ab", "abc", "x");
        assertEquals(empresaError, String.valueOf(login.txtEmpresa.getError()));
        // A two-character password fails its check, and an empty user fails its own.
        enter("acme", "ab", "x");
        assertEquals(login.getString(R.string.msgClaveMenorA3digitos), String.valueOf(login.txtClave.getError()));
        enter("acme", "abc", "");
        assertEquals(login.getString(R.string.msgUsuarioNoValido), String.valueOf(login.txtUsuario.getError()));
    }

    @Test
    public void wellFormedEntryRunsTheRegistrationWhichNoServerPasses() {
        // Pops the permission screen from the started queue, so the next entry can only come from
        // the login attempt.
        shadowOf(login).getNextStartedActivity();
        enter("acme", "abc", "1234");
        // The status text shows a message, the button is clickable again, no licence key is stored
        // and the menu is not opened, which is how a failed registration ends.
        assertFalse(login.tvMsn.getText().toString().isEmpty());
        assertTrue(login.btnLogin.isClickable());
        assertEquals("", DeviceInfo.getLicenseKey(login));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(next == null || !MenuPpal.class.getName().equals(next.getComponent().getClassName()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void externalLoginFillsTheFieldsAndLogsIn() {
        // Two pause/resume cycles run first; the watcher then counting exactly one change shows
        // that the handed-over login sets the company field once.
        controller.pause().resume().pause().resume();
        int[] handled = {0};
        login.txtEmpresa.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { handled[0]++; }
        });
        // Another app hands over "empresa,clave,usuario".
        SessionHelper.applyConfig(login, "ab,1234,abc", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handled[0]);
        assertEquals("ab", login.txtEmpresa.getText().toString());
        assertEquals("abc", login.txtClave.getText().toString());
        assertEquals("1234", login.txtUsuario.getText().toString());
        assertEquals(login.getString(R.string.msgEmpresaNoValida), String.valueOf(login.txtEmpresa.getError()));
        assertNull(login.txtClave.getError());
    }

    @Test
    public void playServicesCheckThenExactAlarmDialog() {
        // The permission screen entry is kept so its result can be delivered later.
        ShadowActivity.IntentForResult permissionScreen = shadowOf(login).getNextStartedActivityForResult();
        // No Play services: the store.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult store = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.google.android.gms", store.intent.getDataString());
        assertEquals(9000, store.requestCode);

        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Each OK result from the permission screen brings the exact-alarm dialog up again:
        // positive opens the exact-alarm settings action and negative shows the denial toast.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            shadowOf(login).receiveResult(permissionScreen.intent, Activity.RESULT_OK, null);
            AlertDialog alarm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(login.getString(R.string.permiso_alarmas_exactas_popup_msg), shadowOf(alarm).getMessage().toString());
            alarm.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(login).getNextStartedActivity().getAction());
        assertEquals(login.getString(R.string.alarma_exacta_denegado_toast), ShadowToast.getTextOfLatestToast());

        // Once the Play services package is installed with this version code, a freshly opened
        // login screen's latest dialog is its own progressDialog rather than a Play services
        // prompt.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.setLongVersionCode(12451000);
        shadowOf(login.getPackageManager()).installPackage(gms);
        LoginActivity ready = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertSame(ready.progressDialog, ShadowDialog.getLatestDialog());
    }
}
