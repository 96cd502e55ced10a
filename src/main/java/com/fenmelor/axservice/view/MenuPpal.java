package com.fenmelor.axservice.view;

import app.alert.AlertParams;
import app.device.DeviceInfo;
import app.dialog.AlertDialogBuilder;
import app.listeners.BaseActivity;
import app.listeners.DismissDialogListener;
import app.listeners.MenuActionClickListener;
import app.listeners.MenuDialogListener;
import app.listeners.MenuPermissionDialogListener;
import app.listeners.PasswordDialogClickListener;
import app.listeners.PasswordToggleListener;
import app.util.AppUtils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.data.TrackQueries;
import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;

/**
 * Main menu: shows the stored licence, frequencies, schedule and days. The restricted fields open
 * with the password asked from the lock item (PasswordDialogClickListener); the save button's
 * MenuActionClickListener validates and stores the entries.
 */
public class MenuPpal extends BaseActivity {

    // Dialog numbers for showDialog. 0, 3 and 4 are the save checks of MenuActionClickListener.
    public static final int DIALOG_INCOMPLETE = 0, DIALOG_DELETE_LICENSE = 1, DIALOG_PASSWORD = 2,
            DIALOG_OTHER_LICENSE = 3, DIALOG_OTHER_COMPANY = 4, DIALOG_SERVICE_DOWN = 5, DIALOG_BATTERY = 6,
            DIALOG_BACKGROUND_LOCATION = 7;
    public static final int REQUEST_PREFERENCES = 1;

    public TextView coordinatesCountText;
    public EditText companyInput, licenseCodeInput, truckInput, trackFrequencyInput, sendFrequencyInput;
    public EditText startTimeInput, endTimeInput, afternoonStartInput, afternoonEndInput;
    public EditText workdayStartInput, workdayEndInput, saturdayStartInput, saturdayEndInput, precisionInput;
    public CheckBox mondayCheck, tuesdayCheck, wednesdayCheck, thursdayCheck, fridayCheck, saturdayCheck, sundayCheck;
    public CheckBox notSellerCheck, noAudioCheck;
    public Switch satelliteDateSwitch;
    public LinearLayout precisionLayout, weekdaysLayout;
    public Button resetPuntosButton;
    public MenuItem lockMenuItem, deleteLicenseMenuItem;

    /** The restricted fields stay disabled until the password is entered. */
    public boolean locked = true;
    /** The last password entry. */
    public String pendingText = "";
    public String storedCompanyCode = "";
    public Evento currentEvent;
    private EditText passwordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_ppal);
        applyPadding();
        setTitle(" " + getString(R.string.app_name));

        coordinatesCountText = findViewById(R.id.tvCantCoordenadas);
        companyInput = findViewById(R.id.etEmpresa);
        licenseCodeInput = findViewById(R.id.etLicencia);
        truckInput = findViewById(R.id.etMovil);
        trackFrequencyInput = findViewById(R.id.etFrecTrack);
        sendFrequencyInput = findViewById(R.id.etFrecEnvio);
        startTimeInput = findViewById(R.id.etHoraIni);
        endTimeInput = findViewById(R.id.etHoraFin);
        afternoonStartInput = findViewById(R.id.etHoraIniVesp);
        afternoonEndInput = findViewById(R.id.etHoraFinVesp);
        workdayStartInput = findViewById(R.id.etHoraIniJornada);
        workdayEndInput = findViewById(R.id.etHoraFinJornada);
        saturdayStartInput = findViewById(R.id.etHoraIniSabado);
        saturdayEndInput = findViewById(R.id.etHoraFinSabado);
        precisionInput = findViewById(R.id.etPrecision);
        mondayCheck = findViewById(R.id.chkLunes);
        tuesdayCheck = findViewById(R.id.chkMartes);
        wednesdayCheck = findViewById(R.id.chkMiercoles);
        thursdayCheck = findViewById(R.id.chkJueves);
        fridayCheck = findViewById(R.id.chkViernes);
        saturdayCheck = findViewById(R.id.chkSabado);
        sundayCheck = findViewById(R.id.chkDomingo);
        notSellerCheck = findViewById(R.id.chkNoSoyVendedor);
        noAudioCheck = findViewById(R.id.chkSinAudio);
        satelliteDateSwitch = findViewById(R.id.switchFechaSatelital);
        precisionLayout = findViewById(R.id.llPrecision);
        weekdaysLayout = findViewById(R.id.llDias);
        resetPuntosButton = findViewById(R.id.btnResetPuntos);

        storedCompanyCode = DeviceInfo.getCompanyCode(getBaseContext());
        showStoredSettings();
        lock();

        findViewById(R.id.btnActualizarCoordenadas).setOnClickListener(new MenuActionClickListener(this, 0));
        findViewById(R.id.btnOptimizacionBateria).setOnClickListener(new MenuActionClickListener(this, 1));
        findViewById(R.id.btnAlarmasExactas).setOnClickListener(new MenuActionClickListener(this, 2));
        resetPuntosButton.setOnClickListener(new MenuActionClickListener(this, 3));
        findViewById(R.id.btnGuardar).setOnClickListener(new MenuActionClickListener(this, 4));

        updateCoordinatesCount();

        if (MyApp.isServiceDisabled(getBaseContext())) {
            showDialog(DIALOG_SERVICE_DOWN);
            return;
        }
        if (!isBatteryOptimizationDisabled()
                && !getSharedPreferences("value", Context.MODE_PRIVATE).getBoolean("battery_optimization_prompt_shown", false)) {
            showDialog(DIALOG_BATTERY);
        }
        // Background location is asked for only once fine location is granted; activity
        // recognition follows it.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showDialog(DIALOG_BACKGROUND_LOCATION);
        } else {
            requestActivityRecognitionPermission();
        }
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.container);
    }

    /** Fills the fields from the stored licence and tracking settings (as TrackingUtils saves them). */
    private void showStoredSettings() {
        Context c = getBaseContext();
        SharedPreferences values = getSharedPreferences("value", Context.MODE_PRIVATE);
        String startTime = MyApp.getInstance().getStartTime();
        companyInput.setText(DeviceInfo.getCliente(c));
        licenseCodeInput.setText(DeviceInfo.getLicencia(c));
        truckInput.setText(DeviceInfo.getMovil(c));
        trackFrequencyInput.setText(fromMillis(AppUtils.getConfigString(c, "frec_track", "4000"), 1000));
        sendFrequencyInput.setText(fromMillis(AppUtils.getConfigString(c, "frec_envio", "120000"), 60000));
        startTimeInput.setText(hour(AppUtils.getConfigString(c, "hora_ini", startTime)));
        endTimeInput.setText(hour(AppUtils.getConfigString(c, "hora_fin", "17.00")));
        afternoonStartInput.setText(hour(AppUtils.getConfigString(c, "hora_ini_vesp", "00.00")));
        afternoonEndInput.setText(hour(AppUtils.getConfigString(c, "hora_fin_vesp", "00.00")));
        workdayStartInput.setText(hour(AppUtils.getConfigString(c, "hora_ini_jornada_lab", "00.00")));
        workdayEndInput.setText(hour(AppUtils.getConfigString(c, "hora_fin_jornada_lab", "00.00")));
        saturdayStartInput.setText(hour(AppUtils.getConfigString(c, "hora_ini_sabado", startTime)));
        saturdayEndInput.setText(hour(AppUtils.getConfigString(c, "hora_fin_sabado", "15.00")));
        mondayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checklunes", "1")));
        tuesdayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checkmartes", "1")));
        wednesdayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checkmiercoles", "1")));
        thursdayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checkjueves", "1")));
        fridayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checkviernes", "1")));
        saturdayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checksabado", "1")));
        sundayCheck.setChecked(!"0".equals(AppUtils.getConfigString(c, "checkdomingo", "1")));
        precisionInput.setText(String.valueOf(values.getInt("sinprecision", 100)));
        notSellerCheck.setChecked(values.getInt("nosoyvendedor", 0) == 1);
        noAudioCheck.setChecked(values.getInt("sinaudio", 0) == 1);
        satelliteDateSwitch.setChecked(values.getInt("fechasatelital", 0) == 1);
    }

    /** A stored millisecond value shown in seconds or minutes: "4000" / 1000 gives "4", "90000" / 60000 "1.5". */
    private static String fromMillis(String millis, int unit) {
        try {
            double value = Double.parseDouble(millis) / unit;
            return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Stored hours use a dot ("08.30"); the fields show "08:30". */
    private static String hour(String stored) {
        return stored == null ? "" : stored.replace(".", ":");
    }

    /** The locked state: the counterpart of the unlock in PasswordDialogClickListener. */
    private void lock() {
        locked = true;
        notSellerCheck.setVisibility(View.GONE);
        noAudioCheck.setVisibility(View.GONE);
        precisionLayout.setVisibility(View.GONE);
        weekdaysLayout.setVisibility(View.GONE);
        resetPuntosButton.setVisibility(View.GONE);
        EditText[] restricted = {truckInput, trackFrequencyInput, sendFrequencyInput, startTimeInput, endTimeInput,
                afternoonStartInput, afternoonEndInput, workdayStartInput, workdayEndInput, saturdayStartInput, saturdayEndInput};
        for (EditText input : restricted) input.setEnabled(false);
    }

    public void updateCoordinatesCount() {
        coordinatesCountText.setText("Coordenadas pendientes: " + TrackQueries.countPending());
    }

    public boolean isBatteryOptimizationDisabled() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
    }

    /**
     * Offers the exact-alarm settings when the permission is missing (API 31+). From the button,
     * a granted permission is confirmed with a toast.
     */
    public void checkExactAlarmPermission(boolean fromButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                AlertParams params = builder.params;
                params.title = getText(R.string.permiso_alarmas_exactas_popup_title);
                params.message = getText(R.string.permiso_alarmas_exactas_popup_msg);
                params.positiveButtonText = getText(R.string.ir_a_ajustes_popup_btn);
                params.positiveButtonListener = new MenuPermissionDialogListener(this, 0);
                params.negativeButtonText = getText(R.string.ahora_no_popup_btn);
                params.negativeButtonListener = new MenuPermissionDialogListener(this, 1);
                params.cancelable = false;
                builder.create().show();
                return;
            }
        }
        if (fromButton) {
            Toast.makeText(this, getString(R.string.alarmas_exactas_concedido), Toast.LENGTH_LONG).show();
        }
    }

    public void requestActivityRecognitionPermission() {
        if (checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the background location answer (request 101 of MenuPermissionDialogListener).
        if (requestCode == 101) {
            requestActivityRecognitionPermission();
        }
    }

    /** Clears the licence and stored data and goes back to the login screen. */
    public void logout() {
        MyApp.clearAllData(getBaseContext());
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ppal, menu);
        lockMenuItem = menu.findItem(R.id.action_lock);
        deleteLicenseMenuItem = menu.findItem(R.id.action_borrar_licencia);
        if (!locked) {
            lockMenuItem.setIcon(R.mipmap.ic_lock_open);
            deleteLicenseMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_lock) {
            // Unlocked, the lock item locks again by rebuilding the screen from the stored values.
            if (locked) showDialog(DIALOG_PASSWORD);
            else recreate();
        } else if (id == R.id.action_borrar_licencia) {
            showDialog(DIALOG_DELETE_LICENSE);
        } else if (id == R.id.action_preferencias) {
            startActivityForResult(new Intent(this, PreferenciasActivity.class), REQUEST_PREFERENCES);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREFERENCES) updateCoordinatesCount();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertParams params = builder.params;
        params.title = getText(R.string.app_name);
        params.positiveButtonText = getText(R.string.si);
        params.negativeButtonText = getText(R.string.no);
        params.negativeButtonListener = new DismissDialogListener(id);
        switch (id) {
            case DIALOG_INCOMPLETE:
                params.message = getText(R.string.dlg_datos_incompletos);
                params.positiveButtonText = getText(R.string.ok);
                params.positiveButtonListener = new DismissDialogListener(0);
                params.negativeButtonText = null;
                break;
            case DIALOG_DELETE_LICENSE:
                params.title = getText(R.string.eliminar_licencia);
                params.message = getText(R.string.dlg_eliminar_licencia);
                params.positiveButtonListener = new MenuDialogListener(this, 1);
                break;
            case DIALOG_PASSWORD:
                View view = getLayoutInflater().inflate(R.layout.dialog_password, null);
                passwordInput = view.findViewById(R.id.etPassword);
                ImageButton eye = view.findViewById(R.id.btnVerPassword);
                eye.setOnClickListener(new PasswordToggleListener(passwordInput, eye));
                params.title = getText(R.string.desbloquear);
                params.view = view;
                params.positiveButtonText = getText(R.string.ok);
                params.positiveButtonListener = new PasswordDialogClickListener(this, passwordInput, 0);
                params.negativeButtonText = getText(R.string.cancelar);
                break;
            case DIALOG_OTHER_LICENSE:
                params.message = getText(R.string.dlg_licencia_distinta);
                params.positiveButtonListener = new MenuDialogListener(this, 0);
                break;
            case DIALOG_OTHER_COMPANY:
                params.message = getText(R.string.dlg_empresa_distinta);
                params.positiveButtonListener = new MenuDialogListener(this, 3);
                break;
            case DIALOG_SERVICE_DOWN:
                params.message = getText(R.string.dlg_servicio_baja);
                params.positiveButtonText = getText(R.string.ok);
                params.positiveButtonListener = new MenuDialogListener(this, 2);
                params.negativeButtonText = null;
                params.cancelable = false;
                break;
            case DIALOG_BATTERY:
                params.title = getText(R.string.optimizacion_bateria);
                params.message = getText(R.string.dlg_bateria);
                params.positiveButtonText = getText(R.string.ir_a_ajustes_popup_btn);
                params.positiveButtonListener = new PasswordDialogClickListener(this,
                        getSharedPreferences("value", Context.MODE_PRIVATE), 1);
                params.negativeButtonText = getText(R.string.ahora_no_popup_btn);
                break;
            case DIALOG_BACKGROUND_LOCATION:
                params.title = getText(R.string.msgTituloDialogPermisosRequeridos);
                params.message = getText(R.string.dlg_ubicacion_segundo_plano);
                params.positiveButtonText = getText(R.string.ok);
                params.positiveButtonListener = new MenuPermissionDialogListener(this, 2);
                params.negativeButtonText = getText(R.string.ahora_no_popup_btn);
                params.negativeButtonListener = new MenuPermissionDialogListener(this, 3);
                params.cancelable = false;
                break;
            default:
                return super.onCreateDialog(id);
        }
        return builder.create();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The password dialog is kept between shows; each show starts empty.
        if (id == DIALOG_PASSWORD) passwordInput.setText("");
    }
}
