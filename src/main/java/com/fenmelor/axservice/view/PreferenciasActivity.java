/*
 * Settings screen showing how many coordinates are waiting to be sent and offering switches for
 * batched sending and for Datadog and Timber logging, buttons to send now, to back up and to start
 * or cancel the daily task, and a GPS priority choice. onCreate reads each stored setting from
 * shared preferences or AppUtils, sets the widgets from them, and only then attaches the
 * PreferencesCheckedListener, PreferencesClickListener and GprPriorityListener handlers, each told
 * apart by an index. shareBackupDb builds content URIs for up to three log files and offers them
 * through a share chooser. Back returns RESULT_OK, and any running backupTask is cancelled when
 * the screen stops or back is pressed.
 */
package com.fenmelor.axservice.view;

import app.commands.TrackingUtils;

import app.listeners.BaseActivity;
import app.listeners.GprPriorityListener;
import app.listeners.PreferencesCheckedListener;
import app.listeners.PreferencesClickListener;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.data.TrackQueries;
import com.fenmelor.axservice.model.MyApp;

import app.compat.FileProviderConfig;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.transmit.TrackSenderTask;

public class PreferenciasActivity extends BaseActivity {
    public Toolbar toolbar;
    public TextView txtCantCoordenadas;
    public TextView txtRestantes;
    public TextView txtDetalleSwitch;
    public Button btnEnviarAhora;
    public Button btnBackup;
    public Button btnActivarDailyTask;
    /**
     * Null unless a listener starts a task; onStop and onBackPressed cancel it with interruption
     * when present.
     */
    public TrackSenderTask backupTask;
    public Button btnCancelarDailyTask;
    public ProgressBar progressBar;
    public Switch switchEnviarTandas;
    public Switch switchDatadog;
    public Switch switchTimber;
    public RadioButton radioPriorityA, radioPriorityB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        applyPadding();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The leading space in the title and the two spaces before "v." in the subtitle only pad
        // the text.
        setTitle(" " + getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String version = "  v." + TrackingUtils.getAppVersionName(getBaseContext());
        toolbar.setSubtitle(version);

        // Datos de los widgets (control)
        txtCantCoordenadas = (TextView) findViewById(R.id.textViewCantCoordenadas);
        txtRestantes = (TextView) findViewById(R.id.textViewRestantes);
        txtDetalleSwitch = (TextView) findViewById(R.id.textViewDetalleSwitch);
        btnEnviarAhora = (Button) findViewById(R.id.buttonEnviarAhora);
        Button btnBorrarCoord = (Button)findViewById(R.id.buttonBorrarCoord);
        Button btnReset = (Button)findViewById(R.id.buttonResetFlagEnviandoTandas);
        progressBar = (ProgressBar)findViewById(R.id.progressBar2);
        switchEnviarTandas = (Switch)findViewById(R.id.switchEnviarTandas);
        btnBackup = (Button) findViewById(R.id.buttonBackup);
        btnActivarDailyTask = (Button) findViewById(R.id.buttonActivarDailyTaskSheduler);
        btnCancelarDailyTask = (Button) findViewById(R.id.buttonCancelarDailyTaskSheduler);
        RadioGroup radioGPSPriority = findViewById(R.id.radioGPSPriority);
        radioPriorityA = findViewById(R.id.radioButtonA);
        radioPriorityB = findViewById(R.id.radioButtonB);

        // initialize the toggle button fields
        switchDatadog = findViewById(R.id.switchDatadog);
        switchTimber = findViewById(R.id.switchTimber);

        // cantidad de coordenadas a mostrar en el TextView.
        int cantidadCoordenadas = TrackQueries.countPending();
        String sNumero = String.valueOf(cantidadCoordenadas);
        txtCantCoordenadas.setText("Cantidad de coordenadas:  " + sNumero);

        // Vaciar el TextView
        txtRestantes.setText("");

        // obtener la variable del lote directamente desde el shareadpref.
        int canttrack = 110;
        try {
            canttrack = getSharedPreferences("canttrackstanda", Context.MODE_PRIVATE).getInt("value", 110);
        } catch (Exception e) {
            // se mantiene el valor por defecto
        }

        // obtener la variable del SwitchPreferences de Enviar datos por TANDAS.
        boolean isLoteOn;
        try {
            // Default true, and a failed read also counts as on, so batching is on unless "status"
            // was saved as false.
            isLoteOn = getApplicationContext().getSharedPreferences("enviodeatandas", Context.MODE_PRIVATE).getBoolean("status", true);
        } catch (Exception e) {
            isLoteOn = true;
        }

        // With the default of 110 this reads "Enviar tandas de a 110 coordenadas".
        String textoAenviarEnTandas = "Enviar tandas de a " + canttrack + " coordenadas";
        switchEnviarTandas.setText(textoAenviarEnTandas);
        switchEnviarTandas.setChecked(isLoteOn);

        if (isLoteOn) {
            txtDetalleSwitch.setText("(Activado)");
        } else {
            txtDetalleSwitch.setText("(Desactivado) Se enviarán todas las coordenadas juntas. Máx: 500");
        }

        // Datadog Switch
        boolean isDatadogOn = AppUtils.getLogSettingFlag(getApplicationContext(), "pref_shared_datadog_key");
        switchDatadog.setChecked(isDatadogOn);

        // Timber Switch
        boolean isTimberOn = AppUtils.getLogSettingFlag(getApplicationContext(), "pref_shared_timber_key");
        switchTimber.setChecked(isTimberOn);
        if (isTimberOn){
            // The backup button is visible only while the Timber setting is on; the switch
            // listener with index 2 handles later changes.
            btnBackup.setVisibility(View.VISIBLE);
        }else{
            btnBackup.setVisibility(View.GONE);
        }

        // Habilitar el botón si hay al menos una coordenada.
        if(cantidadCoordenadas > 0){
            btnEnviarAhora.setEnabled(true);
        }else{
            btnEnviarAhora.setEnabled(false);
        }
        // Set el Click para cada botón.
        btnEnviarAhora.setOnClickListener(new PreferencesClickListener(this, 0));

        // Valida si hay más de 500 coordenadas, para activar o no el switch de Enviar Tandas.
        int cantTrack = TrackQueries.countPending();
        if(cantTrack <= 500)    // siempre y cuando haya menos de 500 coordenadas, puedo dejar el switch Enviar Tandas.
            switchEnviarTandas.setEnabled(true);
        else{
            // en caso de haber más de 500, se pondrá automáticamente "TRUE".
            Context contextoApp = getApplicationContext();
            AppUtils.saveBatchStatus(contextoApp, true);
            switchEnviarTandas.setChecked(true);
            switchEnviarTandas.setEnabled(false);
            txtDetalleSwitch.setText("(Existen mas de 500 coord. Setting no disponible)");
        }
        // Suscribir Todos los widgets al ChangeListener (CheckedChange)
        switchEnviarTandas.setOnCheckedChangeListener(new PreferencesCheckedListener(this, 0));
        switchDatadog.setOnCheckedChangeListener(new PreferencesCheckedListener(this, 1));
        switchTimber.setOnCheckedChangeListener(new PreferencesCheckedListener(this, 2));
        btnBackup.setOnClickListener(new PreferencesClickListener(this, 1));
        btnActivarDailyTask.setOnClickListener(new PreferencesClickListener(this, 2));
        btnCancelarDailyTask.setOnClickListener(new PreferencesClickListener(this, 3));
        // Stored in the "value" preferences under "GPR_PRIORITY" with default 100; only 102 checks
        // option A, any other value, including the default, checks option B.
        int accPriority = getApplicationContext().getSharedPreferences("value", Context.MODE_PRIVATE).getInt("GPR_PRIORITY", 100);
        if(accPriority == 102) radioPriorityA.setChecked(true);
        else radioPriorityB.setChecked(true);

        // Same view as radioGPSPriority; its listener is attached after the initial check so that
        // choice is not handled as a user change.
        RadioGroup gpsPriority = findViewById(R.id.radioGPSPriority);
        gpsPriority.setOnCheckedChangeListener(new GprPriorityListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels a running backup with interruption.
        if (backupTask != null) backupTask.cancel(true);
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the screen, which hands the result to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
        if (backupTask != null) backupTask.cancel(true);
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.container);
    }

    /**
     * Creates "DataBase_Bk" under the app's external Downloads folder, then shares the three
     * rotated log files "file0.log" to "file2.log" from MyApp's logs directory.
     */
    public void shareBackupDb() throws IOException {
        final Context context = MyApp.getInstance().getApplicationContext();
        ContextWrapper cw = new ContextWrapper(context);
        File exportDir = new File(cw.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "DataBase_Bk");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        String path = exportDir.getAbsolutePath();
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdir();
        }

        final File lastLog = new File(MyApp.getLogsDirectory(), "file0.log");
        final File pastLog = new File(MyApp.getLogsDirectory(), "file1.log");
        final File oldLog = new File(MyApp.getLogsDirectory(), "file2.log");

        final List<String> logPaths = new ArrayList<>();
        logPaths.add(lastLog.getAbsolutePath());
        logPaths.add(pastLog.getAbsolutePath());
        logPaths.add(oldLog.getAbsolutePath());

        final List<Uri> logsUris = new ArrayList<>();

        String authority = getResources().getString(R.string.axservice_fileprovider);
        for (String id : logPaths) {
            File file = new File(id);
            // The test checks that file0.log exists but reads the length of the current file, so
            // an empty or missing file is skipped; for example, with file0 and file2 holding data
            // and file1 empty, only file0 and file2 are shared, and without file0 nothing is.
            if (lastLog.exists() && file.length() > 0) {
                // Builds the content URI from the FileProvider path strategy's configured roots,
                // as the strategy does itself.
                FileProviderConfig fileProvider = (FileProviderConfig) FileProvider.getPathStrategy(this, authority);
                Uri fileUri = null;
                try {
                    String path2 = file.getCanonicalPath();
                    Map.Entry<String, File> mostSpecific = null;
                    for (Map.Entry<String, File> root : fileProvider.roots.entrySet()) {
                        final String rootPath = root.getValue().getPath();
                        // A root matches only when the canonical path lies under it, and the
                        // longest matching root path wins.
                        if (FileProvider.removeTrailingSlash(path2).startsWith(FileProvider.removeTrailingSlash(rootPath) + '/')) {
                            if (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length()) {
                                mostSpecific = root;
                            }
                        }
                    }

                    // A file outside every configured root throws an unchecked
                    // IllegalArgumentException that leaves shareBackupDb, since only IOException
                    // is caught below.
                    if (mostSpecific == null) {
                        throw new IllegalArgumentException("Failed to find configured root that contains " + path2);
                    }

                    String rootPath = mostSpecific.getValue().getPath();
                    String path3;
                    if (rootPath.endsWith("/")) {
                        // The root prefix and its separator are cut off: for root ".../logs" named
                        // N, ".../logs/file0.log" gives "file0.log" and the path "N/file0.log".
                        path3 = path2.substring(rootPath.length());
                    } else {
                        path3 = path2.substring(rootPath.length() + 1);
                    }

                    String encodedPath = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(path3, "/");
                    fileUri = new Uri.Builder().scheme("content").authority(fileProvider.authority).encodedPath(encodedPath).build();
                    logsUris.add(fileUri);
                } catch (IOException e) {
                    // A failure to get the canonical path is rethrown unchecked rather than as the
                    // declared IOException.
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                }
            }
        }

        // All collected URIs go into one SEND_MULTIPLE intent with any MIME type; with an empty
        // list the chooser still opens.
        Intent clientIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        clientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clientIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>)logsUris);
        clientIntent.setType("*/*");
        startActivity(Intent.createChooser(clientIntent, this.getString(R.string.share_backup_db)));
    }
}
