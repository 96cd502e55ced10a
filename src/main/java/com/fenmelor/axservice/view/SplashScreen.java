/*
 * Splash screen that reads through versionApp.txt when created, then on every start shows the
 * stored company name in upper case with the app version and schedules a SplashNavigationTask to
 * run after 3 seconds. onStop cancels the pending navigation.
 */
package com.fenmelor.axservice.view;

import app.commands.TrackingUtils;

import app.listeners.BaseActivity;
import app.listeners.SplashNavigationTask;

import app.device.DeviceInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenmelor.axservice.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends BaseActivity {

    /**
     * Reset on each onStart: true unless the stored company name is empty.
     */
    public boolean dataReady;
    public TextView tvEmpresa;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        applyPadding();
        tvEmpresa = (TextView) findViewById(R.id.tvEmpresa);
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        TextView tvLicencia = (TextView) findViewById(R.id.tvLicencia);
        TextView tvLemaAxum = (TextView) findViewById(R.id.tvLemaAxum);

        String logPath = TrackingUtils.axServiceDir + File.separator + "versionApp.txt";

        BufferedReader br = null;
        // When versionApp.txt is missing, onCreate returns once the layout is set, but onStart
        // still runs and schedules navigation.
        try { br = new BufferedReader(new FileReader(new File(logPath))); } catch (FileNotFoundException e) { e.printStackTrace(); return; }

        String line;
        try {
            // Se recorre el archivo completo sin usar su contenido.
            while ((line = br.readLine()) != null) {
            }
            br.close();
        } catch (IOException e) { e.printStackTrace(); return; }

    }

    @Override
    public View getRootView() {
        return findViewById(R.id.container);
    }

    @Override
    public void onStart() {
        super.onStart();
        dataReady = true;
        tvEmpresa.setText("");
        String empresa = DeviceInfo.getCompanyName(getBaseContext());
        // With an empty company name the label stays blank and dataReady is false.
        if (empresa.isEmpty()) {
            dataReady = false;
        } else {
            // A company named "acme" shows as "ACME" followed by a new line and "v." with the
            // version name.
            tvEmpresa.setText(empresa.toUpperCase(Locale.getDefault()) + "\nv." + TrackingUtils.getAppVersionName(getBaseContext()));
        }
        TimerTask timerTask = new SplashNavigationTask(this);
        // A new Timer is created on every onStart, with a 3000 ms delay, and cancelled in onStop.
        timer = new Timer();
        timer.schedule(timerTask, 3000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the timer stops navigation if the screen stops within the 3 s delay; the next
        // onStart schedules a new one.
        timer.cancel();
    }

}
