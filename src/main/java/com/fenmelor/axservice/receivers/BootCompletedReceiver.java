/*
 * On device boot, stores the "reinicio" flag as "1" in the app config and has TrackingHelpers
 * reschedule the daily task, the stop-tracking schedule and the workers. When a user name is
 * stored, it also saves a local Evento with code 13 for that company and device id.
 */
package com.fenmelor.axservice.receivers;

import app.alarms.TrackingHelpers;

import app.util.AppUtils;

import app.device.DeviceInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmelor.axservice.model.Evento;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared without regard to case, so any casing of the boot action string
        // passes.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            AppUtils.saveConfigString(context, "reinicio", "1");

            // Programar La Alarma de Vigilancia para iniciar los servicios/workers.
            TrackingHelpers.scheduleDailyTask(context, null);
            TrackingHelpers.scheduleStopTracking(context, null);
            TrackingHelpers.enqueueWorkers(context);

            String usuario = DeviceInfo.getUserName(context);
            // The event is created only for a non-empty stored user name, so nothing is recorded
            // before a user is set.
            if (usuario.length() > 0) {
                String empresa = DeviceInfo.getCompanyName(context);
                String imei = DeviceInfo.getDeviceId(context);
                Evento evt = new Evento(empresa, imei, String.valueOf(13), "");
                // guardar persists the record through the ActiveAndroid save of the model.
                evt.guardar();
            }
        }
    }
}
