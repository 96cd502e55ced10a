/*
 * Login screen that, on first creation, checks Google Play Services and, when they are available,
 * subscribes the device to the "all" messaging topic through the request-9000 branch of
 * onActivityResult. If fine location is not granted, it first opens InfoPermissionActivity under
 * request 400; coming back from it leads to an exact-alarm prompt on Android 12 and later, while a
 * cancelled result ends the process. Text watchers, the login ClickHandler and a LoginReceiver for
 * local "external_login_action" broadcasts carry the rest of the flow. Several paths end the whole
 * process with System.exit rather than only finishing the screen.
 */
package com.fenmelor.axservice.view;

import app.broadcast.LoginReceiver;

import app.anim.ActivityListener;

import app.dialog.AlertDialogBuilder;

import app.alert.AlertParams;

import app.listeners.AlarmDialogListener;
import app.listeners.AuthStateLogger;
import app.listeners.BaseActivity;
import app.listeners.ClickHandler;
import app.listeners.LoginTextWatcher;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.handler2.LocalBroadcastHelper;

import androidx.core.content.ContextCompat;

import com.fenmelor.axservice.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import app.playservices.PlayServicesErrors;
import app.playservices.PlayServicesHelper;
import app.playservices.PlayServicesRequest;

public class LoginActivity extends BaseActivity {

    /**
     * Form values start as "-" and empty strings; nothing in this class changes them after these
     * defaults.
     */
    public String empresa = "-";
    public String usuario = "";
    public String clave = "";

    // UI references.
    public AutoCompleteTextView txtEmpresa;
    public LinearLayout llLogo;
    public EditText txtClave, txtUsuario;
    public TextView tvMsn;
    public ProgressDialog progressDialog;
    public CheckBox chkSoloGpsLogin;

    /**
     * Passed to ClickHandler as its mode for the login button.
     */
    public static final int REQUEST_NONE = 0;
    public AuthStateLogger authStateListener;

    /**
     * Final, so onResume and onDestroy always unregister the same instance they registered.
     */
    public final LoginReceiver connectionReceiver = new LoginReceiver(1, this);

    public Button btnLogin;
    public ProgressBar progressBarLogin;

    /**
     * Ends the whole app process, not only this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        System.runFinalization();
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        applyPadding();

        final Bundle extras = getIntent().getExtras();
        // Any non-null "RESUCITAAXREP" string extra makes the activity close and exit the process
        // before any view is set up.
        boolean bResucitaServicio = extras != null && extras.getString("RESUCITAAXREP") != null;

        if(bResucitaServicio)  {
            finish();
            System.runFinalization();
            System.exit(0);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Aguarde por favor.");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        llLogo = (LinearLayout) findViewById(R.id.llLogoLogin);
        txtEmpresa = (AutoCompleteTextView) findViewById(R.id.txt_empresa);
        txtClave = (EditText) findViewById(R.id.txt_clave);
        txtUsuario = (EditText) findViewById(R.id.txt_usuario);
        tvMsn = (TextView) findViewById(R.id.tv_msn);
        tvMsn = (TextView) findViewById(R.id.tv_msn);
        progressBarLogin = (ProgressBar)findViewById(R.id.progressBarLogin);
        btnLogin = (Button) findViewById(R.id.b_login);
        chkSoloGpsLogin = (CheckBox) findViewById(R.id.chSoloGpsLoginAlternativo);

        authStateListener = new AuthStateLogger();
        // The Play Services check runs only on first creation, not when the activity is recreated
        // with saved state.
        if(savedInstanceState==null){
            PlayServicesHelper playServicesHelper = PlayServicesHelper.instance;
            int status = playServicesHelper.checkAvailability(LoginActivity.this, PlayServicesRequest.PLAY_SERVICES_REQUEST);
            // Status 0 is treated as success and reuses the request-9000 branch with RESULT_OK,
            // which subscribes to the "all" topic.
            if (status == 0) {
                onActivityResult(9000, RESULT_OK, null);
            } else {
                // A user-resolvable error shows a dialog fragment; if no dialog can be built, or
                // the error can't be resolved, a toast with the error text is shown and the screen
                // stays open.
                if (playServicesHelper.isUserResolvable(status)) {
                    AlertDialog dialog = playServicesHelper.getErrorDialog(LoginActivity.this, status, 9000, null);
                    if (dialog != null) {
                        PlayServicesHelper.showErrorDialogFragment(LoginActivity.this, dialog,
                                "GooglePlayServicesErrorDialog", null);
                    } else {
                        Toast.makeText(LoginActivity.this, PlayServicesErrors.getErrorString(status), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, PlayServicesErrors.getErrorString(status), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Chequeamos el permiso solo en caso de que NO esté concedido.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // Request 400 is handled in onActivityResult: RESULT_CANCELED exits the process, any
            // other result goes on to the exact-alarm check.
            Intent intentInfo = new Intent(this, InfoPermissionActivity.class);
            startActivityForResult(intentInfo, 400);
        }

        //Suscribimos el listener a los controles
        txtEmpresa.addTextChangedListener(new LoginTextWatcher(LoginActivity.this, 0));
        // One watcher class serves all three fields, told apart by index: 0 for empresa, 1 for
        // clave and 2 for usuario.
        txtClave.addTextChangedListener(new LoginTextWatcher(LoginActivity.this, 1));
        txtUsuario.addTextChangedListener(new LoginTextWatcher(LoginActivity.this, 2));

        btnLogin.setOnClickListener(new ClickHandler(REQUEST_NONE, this));

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so auth changes are only reported while the screen is
        // visible.
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectionReceiver != null) {
            // Any exception from unregistering is printed and swallowed so onDestroy still
            // completes.
            try {
                LocalBroadcastHelper.getInstance(this).unregister(connectionReceiver);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered once however often the screen resumes, so each broadcast is handled once.
        LocalBroadcastHelper.getInstance(this).unregister(connectionReceiver);
        // Unregistered only in onDestroy, not in onPause, so broadcasts still reach the receiver
        // while the screen is paused or stopped.
        LocalBroadcastHelper.getInstance(this).register(connectionReceiver, new IntentFilter("external_login_action"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any result for request 50, whatever its result code, ends the process; the break is
            // never reached.
            case 50:
                finish();
                System.runFinalization();
                System.exit(0);
                break;
            case 400:
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    System.runFinalization();
                    System.exit(0);
                    return;
                }
                Log.i("TAG_MNU_PPAL", "LoginActivity -> call checkExactAlarmPermissionAndProceed()");

                // canScheduleExactAlarms exists only from API 31, hence the version guard; on
                // older versions nothing is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Solo se ejecuta en Android 12+ (API 31+)
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // With no AlarmManager or with exact alarms already allowed, no prompt appears
                    // and the method just returns.
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        // Mostrar aviso y permitir ir a ajustes
                        AlertDialogBuilder builder = new AlertDialogBuilder(LoginActivity.this);
                        AlertParams params = builder.params;
                        params.title = params.context.getText(R.string.permiso_alarmas_exactas_popup_title);
                        params.message = params.context.getText(R.string.permiso_alarmas_exactas_popup_msg);
                        AlarmDialogListener goToSettingsListener = new AlarmDialogListener(LoginActivity.this, 0);
                        params.positiveButtonText = params.context.getText(R.string.ir_a_ajustes_popup_btn);
                        params.positiveButtonListener = goToSettingsListener;
                        AlarmDialogListener notNowListener = new AlarmDialogListener(LoginActivity.this, 1);
                        params.negativeButtonText = params.context.getText(R.string.ahora_no_popup_btn);
                        params.negativeButtonListener = notNowListener;
                        params.cancelable = false;
                        builder.create().show();
                    }
                }
                return;
            case 9000:
                if (resultCode == RESULT_OK) {
                    // subscribeToTopic returns a Task without waiting, so the dialog is dismissed
                    // as soon as the request is queued, not when it completes.
                    progressDialog.show();
                    FirebaseMessaging.getInstance().subscribeToTopic("all");
                    if (progressDialog != null) progressDialog.dismiss();
                } else {
                    // Any other result closes only this activity, not the process.
                    finish();
                }
                return;
            default:
                // Request codes not listed above go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fades the logo to transparent over 500 ms, keeping translationY at 0; ActivityListener mode
     * 1 gets the animation callbacks.
     */
    public static void hideLogo(final LoginActivity activity) {
        // The animation changes only alpha, not visibility, so this check passes again on later
        // calls unless other code hides the view.
        if (activity.llLogo.getVisibility() == View.VISIBLE) {
            activity.llLogo.animate()
                    .translationY(0.0f)
                    .alpha(0.0f)
                    .setDuration(500)
                    .setListener(new ActivityListener(1, activity));
        }
    }
}
