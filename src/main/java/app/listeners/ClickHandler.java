/*
 * Routes clicks from several unrelated views through one listener, choosing the behaviour by mode
 * and casting target to the type that mode expects: the login form, the clear-text, dropdown and
 * password-toggle end icons of a text input layout, or an alert dialog's buttons. The login path
 * reads the three fields and validates them in a fixed order. It then runs license registration
 * and waits for it on the calling thread, and on success saves config, creates and syncs the
 * Firebase user and opens the main menu. Each other path acts only on its target's own views or
 * handler.
 */
package app.listeners;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertController;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.view.LoginActivity;
import com.fenmelor.axservice.view.MenuPpal;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.IconHelper;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;

import app.commands.LicenseRegistrationTask;
import app.device.DeviceInfo;
import app.util.AppUtils;
import app.util.ParcelTaskUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 login, 1 clear text, 2 dropdown, 3 password toggle, and any
     * other value alert buttons.
     */
    public final int mode;
    /**
     * Must be an instance of the type the current mode casts to, otherwise onClick throws
     * ClassCastException.
     */
    public final Object target;

    public ClickHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public void onClick(View v)
    {
        switch (mode)
        {
            case 0:
                LoginActivity loginActivity = (LoginActivity)target;

                // Obtener datos ingresados
                loginActivity.empresa = loginActivity.txtEmpresa.getText().toString().trim();
                // The username is read from txtClave and the password from txtUsuario; the checks
                // below and the fields that get their error messages follow the same pairing.
                loginActivity.usuario = loginActivity.txtClave.getText().toString();
                loginActivity.clave = loginActivity.txtUsuario.getText().toString();

                // Passed as the last task argument whenever the GPS-only checkbox is unchecked.
                String machineName ="";
                // Validaciones y ejecución de registro de licencia
                if (!loginActivity.empresa.equals("")) {
                    try {

                        // Used only as a test: company text that parses as a number, e.g. "123",
                        // is rejected here, while text that fails to parse, e.g. "acme", throws
                        // and continues in the catch block.
                        Double.parseDouble(loginActivity.empresa);
                        // Una empresa numérica no es válida
                        loginActivity.txtEmpresa.setError(loginActivity.getResources().getString(R.string.msgEmpresaNoValida));
                    } catch (Exception ex) {
                        try {

                            // Company must have no spaces and at least three characters: "ab" is
                            // rejected, "abc" passes.
                            if (!loginActivity.empresa.contains(" ") && loginActivity.empresa.length() > 2) {
                                // The value read from txtClave needs at least three characters; a
                                // shorter one puts the error on txtClave.
                                if (loginActivity.usuario.length() >= 3) {
                                    // Password must be non-empty with no spaces; otherwise the
                                    // error goes on txtUsuario.
                                    if (loginActivity.clave.length() > 0 && !loginActivity.clave.contains(" ")) {
                                        // Si todo está bien, se lanza la tarea de validación de licencia
                                        LicenseRegistrationTask regTask = new LicenseRegistrationTask(
                                                loginActivity.empresa,
                                                loginActivity.usuario,
                                                loginActivity.clave,
                                                loginActivity.btnLogin,
                                                loginActivity.progressBarLogin,
                                                loginActivity.tvMsn,
                                                loginActivity.txtEmpresa,
                                                loginActivity.txtClave,
                                                loginActivity.txtUsuario,
                                                loginActivity.getBaseContext(),
                                                loginActivity.chkSoloGpsLogin.isChecked(),
                                                loginActivity.chkSoloGpsLogin.isChecked() ? "http://licencias.example/avance/licencias/distris.txt" : machineName
                                        );

                                        // Ejecutar la tarea de validación y obtener el resultado
                                        String result = (String) regTask.execute().get(15000, TimeUnit.MILLISECONDS);

                                        // Si la validación de la licencia fue exitosa, se procede con la inicialización
                                        if (regTask.success && result != null && !result.isEmpty()) {

                                            // A failed registration returns its error text as the
                                            // result, so only the task's success flag lets it in.
                                            AppUtils.saveConfigString(loginActivity.getBaseContext(), "bajaservicios", "0");

                                            // The setup steps run in this order, and only on
                                            // success: config flag, preference reset, Firebase
                                            // user creation and sync, log line, then navigation.
                                            MyApp.resetPreferences(loginActivity.getBaseContext());

                                            // Creates the Firebase user from the company, the
                                            // password field value and this device's id, before
                                            // the next call syncs it.
                                            ParcelTaskUtils.createFirebaseUser(loginActivity.empresa, loginActivity.clave, DeviceInfo.getDeviceId(loginActivity.getBaseContext()));
                                            ParcelTaskUtils.syncUserToFirebase(loginActivity.getBaseContext());
                                            AppUtils.reportError("LoginActivity", "Login exitoso!", Log.INFO, null);

                                            Intent intent = new Intent(loginActivity, MenuPpal.class);
                                            loginActivity.startActivity(intent);
                                            // Finishing removes the login screen from the back
                                            // stack, so Back from the menu does not return to it.
                                            loginActivity.finish();

                                        }

                                    } else {
                                        loginActivity.txtUsuario.setError(loginActivity.getResources().getString(R.string.msgUsuarioNoValido));
                                    }
                                } else {
                                    loginActivity.txtClave.setError(loginActivity.getResources().getString(R.string.msgClaveMenorA3digitos));
                                }
                            } else {
                                loginActivity.txtEmpresa.setError(loginActivity.getResources().getString(R.string.msgEmpresaNoValida));
                            }
                        } catch (TimeoutException e) {
                            // A registration that does not finish within 15 seconds lands here;
                            // the trace is printed and the click ends without navigating.
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate) target;

                Editable text = clearTextDelegate.textInputLayout.getEditText().getText();
                // Clears the field's text in place; a null Editable is left alone.
                if (text != null) {
                    text.clear();
                }

                // Refreshes the end icon's drawable state with the layout's tint list after the
                // text is cleared.
                IconHelper.refreshIconDrawableState(clearTextDelegate.textInputLayout, clearTextDelegate.textInputLayout.endIconView, clearTextDelegate.textInputLayout.endIconTintList);
                break;
            case 2:
                DropdownMenuEndIconDelegate dropdownDelegate = (DropdownMenuEndIconDelegate) target;
                // Toggles the dropdown of the layout's edit text, which this mode expects to be an
                // AutoCompleteTextView.
                dropdownDelegate.showHideDropdown((AutoCompleteTextView) dropdownDelegate.textInputLayout.getEditText());
                break;
            case 3:
                PasswordToggleEndIconDelegate passwordDelegate = (PasswordToggleEndIconDelegate) target;

                EditText editText = passwordDelegate.textInputLayout.getEditText();

                if (editText != null) {
                    // The cursor end is saved before the transformation swap and restored after
                    // it, so toggling keeps the cursor in place; -1 means no selection and is not
                    // restored.
                    int selection = editText.getSelectionEnd();

                    // Showing the password removes the transformation; hiding it sets the password
                    // mask again.
                    if (passwordDelegate.hasPasswordTransformation()) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (selection >= 0) {
                        editText.setSelection(selection);
                    }

                    // Refreshes the toggle icon so its state matches the new visibility.
                    IconHelper.refreshIconDrawableState(passwordDelegate.textInputLayout, passwordDelegate.textInputLayout.endIconView, passwordDelegate.textInputLayout.endIconTintList);
                }
                break;
            default:
                AlertController alertController = (AlertController) target;
                Message m = null;
                // Only the clicked button with a message set gets one; Message.obtain sends a
                // copy, so the stored message stays available for later clicks.
                if (v == alertController.mButtonPositive && alertController.mButtonPositiveMessage != null) {
                    m = Message.obtain(alertController.mButtonPositiveMessage);
                } else if (v == alertController.mButtonNegative && alertController.mButtonNegativeMessage != null) {
                    m = Message.obtain(alertController.mButtonNegativeMessage);
                } else if (v == alertController.mButtonNeutral && alertController.mButtonNeutralMessage != null) {
                    m = Message.obtain(alertController.mButtonNeutralMessage);
                }

                if (m != null) {
                    m.sendToTarget();
                }

                // Message 1 carrying the dialog goes to the controller's handler after any button
                // message, on every click, whether or not a button message was sent.
                alertController.mHandler.obtainMessage(1, alertController.mDialog).sendToTarget();

                break;
        }
    }
}
