package com.fenmelor.axservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.receivers.ServiceRestartTask;

/**
 * A change of the clock or the time zone restarts the workers (ServiceRestartTask kind 0) on the
 * main thread, once this broadcast has been handled.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    /** How many time changes have restarted the services since the process started. */
    public static int restartFlag;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            restartFlag++;
            new Handler(Looper.getMainLooper()).post(new ServiceRestartTask(context.getApplicationContext(), 0));
        }
    }
}
