/*
 * Runnable that picks one of three actions by its kind code, each working on the stored Context.
 * Kind 0 enqueues the tracking workers and, on failure, reports the error to each sink whose
 * preference flag is on. Kind 1 only hands a kind-2 task to a new single-thread executor, and any
 * other kind calls ConfigRegistry.runWithPolicy with the default policy.
 */
package app.receivers;

import app.alarms.TrackingHelpers;
import app.util.AppUtils;

import android.content.Context;
import android.util.Log;

import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.receivers.TimeChangeReceiver;

import config.ConfigRegistry;

import f0.b_2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;
import logging.LoggerRegistry;

public final class ServiceRestartTask implements Runnable {
    /**
     * Selects the branch in run(): 0, 1, or any other value for the default branch.
     */
    public final int kind;
    public final Context payload;

    public ServiceRestartTask(Context context, int kind) {
        this.kind = kind;
        this.payload = context;
    }

    @Override
    public final void run() {
        Context context = this.payload;
        switch (this.kind) {
            case 0:
                int restartFlag = TimeChangeReceiver.restartFlag;
                try {
                    Log.d("TAG_TIME_CHANGE_RECEIVER", "Iniciando tarea diaria de reinicio de servicios...");
                    TrackingHelpers.enqueueWorkers(context);
                } catch (Exception e) {
                    Log.e("TAG_TIME_CHANGE_RECEIVER", "Error al iniciar servicios", e);
                    // Written to the shared AppLogger, tagged first, only when
                    // "pref_shared_timber_key" is set.
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_timber_key")) {
                        AppLogger appLogger = LoggerRegistry.logger;
                        appLogger.setTag("TAG_TIME_CHANGE_RECEIVER");
                        appLogger.error("Error al iniciar servicios", e);
                    }
                    // Also reported through AppUtils.reportError at Log.ERROR level when
                    // "pref_shared_datadog_key" is set, whatever the flag above says.
                    if (AppUtils.getLogSettingFlag(MyApp.getInstance(), "pref_shared_datadog_key")) {
                        AppUtils.reportError("TAG_TIME_CHANGE_RECEIVER", "Error al iniciar servicios", Log.ERROR, e);
                    }
                }
                return;
            // Kind 1 does no work on the calling thread; it re-dispatches a kind-2 task so the
            // default branch runs on the executor's thread instead.
            case 1:
                // runs the default case on a single background thread
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ServiceRestartTask(context, 2));
                return;
            default:
                // Reached directly for kinds other than 0 and 1, and through case 1 for kind 2.
                ConfigRegistry.runWithPolicy(context, new b_2(0), ConfigRegistry.DEFAULT_POLICY, false);
                return;
        }
    }
}
