package com.fenmelor.axservice.receivers;

import app.alarms.TrackingHelpers;

import app.commands.TrackingUtils;
import app.commands.SessionHelper;

import app.util.AppUtils;

import app.device.DeviceInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenmelor.axservice.model.MyApp;
import com.google.firebase.messaging.FirebaseMessaging;

import app.device.DeviceNames;

/**
 * Runs only when this app is reinstalled over itself. It resets tracking, batching and logging
 * settings to fixed defaults and restarts the workers.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    private static final String Tag = "TAG_AppUpdateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        // Any other action is ignored and leaves the stored settings as they are.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intentAction)) {

            Log.d(Tag, "La aplicación ha sido actualizada. Reiniciando la alarma de vigilancia de servicios.");

            // Guarda el estado de lote en las opciones internas.
            AppUtils.saveBatchStatus(context, true);// Indica que está habilitada la opción de envío por Tandas en la config. de la app.

            // como default deshabilitar el reporte por los logs de DataDog y Timber.
            AppUtils.saveLogSetting(context, "pref_shared_datadog_key", false);
            AppUtils.saveLogSetting(context, "pref_shared_timber_key", false);

            // The tracking interval is in milliseconds: 2000 on low-end devices, 4000 otherwise.
            // It is kept both in memory and in config as "frec_track".
            long updateTime;
            if (DeviceNames.isLowEndDevice())
                updateTime = 2000;
            else
                updateTime = 4000;

            // Intervalos para el tracking de coordenadas.
            SessionHelper.lastUpdateTime = updateTime;
            AppUtils.saveConfigString(context, "frec_track", String.valueOf(updateTime));

            // 1000 * 60 * 2 = 120000 ms, which is two minutes. It is a double, so it is stored as
            // the string "120000.0".
            SessionHelper.cachedValue = (double) 1000 * 60 * 2;
            AppUtils.saveConfigString(context, "frec_envio", String.valueOf(SessionHelper.cachedValue));

            // The start hour is kept in the static field and saved under "hora_ini", so memory and
            // config hold the same value.
            SessionHelper.sessionToken = TrackingUtils.formatHourString(MyApp.getInstance().getStartTime());
            AppUtils.saveConfigString(context, "hora_ini", SessionHelper.sessionToken);

            // Cantidad de Coordenadas para agrupar y enviarlas al server.
            AppUtils.saveCantTrackCount(context, 110);

            AppUtils.saveSingleBatchFlag(context, false);
            // Verificar si ya se suscrió al tópico de empresa
            boolean yaSeSuscribio = AppUtils.getCompanyTopicSubscribed(context);
            String empresa = DeviceInfo.getCompanyName(context);
            // A null or empty company name skips this, and the flag stays unset. Once the flag is
            // saved, later updates never subscribe again.
            if (!yaSeSuscribio && empresa != null && !empresa.isEmpty()) {
                AppUtils.markCompanyTopicSubscribed(context);
                FirebaseMessaging.getInstance().subscribeToTopic(empresa);
                Log.i("SubscribeToTopicEmpresa", "Se ha suscrito a la empresa (appUpdated): " + empresa);
            }

            // Programar La Alarma de Vigilancia para iniciar los servicios/workers.
            TrackingHelpers.enqueueWorkers(context);
            TrackingHelpers.scheduleDailyTask(context, null);
            TrackingHelpers.scheduleStopTracking(context, null);

            Log.i(Tag, "La aplicación ha sido actualizada. Iniciando los workers [HoraIni: " + SessionHelper.sessionToken + "]");
            // The same message is logged locally and also sent through reportError at INFO level.
            AppUtils.reportError(Tag, "La aplicación ha sido actualizada. Iniciando los workers [HoraIni: " + SessionHelper.sessionToken + "]", Log.INFO, null);
        }
    }
}
