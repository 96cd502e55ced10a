/*
 * Reacts to any of three login broadcast actions by reading the "data" string extra. Unless the
 * stored "nosoyvendedor" value is non-zero, it hands that data to SessionHelper.applyConfig and
 * schedules a one-off LocationWorker run two seconds later.
 */
package app.receivers;

import app.commands.SessionHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenmelor.axservice.workers.LocationWorker;

import java.util.concurrent.TimeUnit;

public final class LoginPicMasunoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the three listed actions are handled; any other action falls through and nothing
        // happens.
        if (intent.getAction().equals("com.fenmelor.pic.login") || intent.getAction().equals("com.fenmelor.masuno.login") || intent.getAction().equals("com.fenmelor.axum2.login")) {
            BaseBundle extras = intent.getExtras();

            // Without a "data" extra there is nothing to apply, so the broadcast is logged and
            // ignored.
            if (extras == null || !extras.containsKey("data")) {
                Log.d("LoginPICMasunoReceiver", "data: null");
                return;
            }

            String extra = extras.getString("data");
            Log.d("LoginPICMasunoReceiver", "data: " + extra);
            SharedPreferences sp_shared = context.getSharedPreferences("value", Context.MODE_PRIVATE);
            int esSupervisor = sp_shared.getInt("nosoyvendedor", 0);

            // A stored 0, which is also the default when the key was never written, applies the
            // config and schedules location work; any other value skips both.
            if (esSupervisor == 0) {
                SessionHelper.applyConfig(context, extra, "com.fenmelor.pic");

                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LocationWorker.class);
                builder.setInitialDelay(2000L, TimeUnit.MILLISECONDS);
                builder.addTag("work_location");
                OneTimeWorkRequest work_Location = builder.build();

                // REPLACE cancels any existing "work_location" work and enqueues this one, so two
                // logins close together leave a single run, 2000 ms after the later one.
                WorkManager.getInstance(context)
                        .enqueueUniqueWork("work_location", ExistingWorkPolicy.REPLACE, work_Location);
            }
        }
    }

}
