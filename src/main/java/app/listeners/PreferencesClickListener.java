/*
 * Runs the actions of four preferences-screen buttons, chosen by the mode fixed at construction.
 * The actions are: send pending coordinates now, export a backup database, schedule the tracking
 * start and stop alarms, or cancel them. The schedule and cancel branches mirror each other, each
 * acting on both start and stop alarms and confirming with a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.fenmelor.axservice.data.TrackQueries;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.view.PreferenciasActivity;

import java.io.IOException;

import app.alarms.TrackingHelpers;

public final class PreferencesClickListener implements View.OnClickListener {
  private final PreferenciasActivity activity;
  private final int mode; // 0=send coordinates now, 1=export backup, 2=schedule tracking, otherwise cancel tracking

  public PreferencesClickListener(PreferenciasActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (mode) {
      case 0: {
        // The count is shown and the remaining label cleared before any send. With no pending
        // coordinates nothing is sent, and the button stays enabled.
        int cantidad = TrackQueries.countPending();
        activity.txtCantCoordenadas.setText("Cantidad de coordenadas:  " + cantidad);
        activity.txtRestantes.setText("");

        if (cantidad > 0) {
          // Disabled before the send starts, and this listener never enables it again. The
          // returned task is kept on the activity, along with the progress views passed in for it
          // to update.
          activity.btnEnviarAhora.setEnabled(false);
          boolean isManualSendInPreferences = true;
          activity.backupTask = MyApp.sendTracks(
                  v.getContext(),
                  isManualSendInPreferences,
                  false,
                  activity.progressBar,
                  activity.txtCantCoordenadas,
                  activity.txtRestantes,
                  cantidad
          );
        }
        break;
      }
      case 1: {
        try {
          // An IOException is printed and shown to the user.
          activity.shareBackupDb();
        } catch (IOException e) {
          // The failure is printed and then shown in a long toast with the exception message;
          // nothing is retried.
          e.printStackTrace();
          Toast.makeText(activity.getApplicationContext(), "Error al exportar el respaldo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        break;
      }
      case 2: {
        PreferenciasActivity activity = this.activity;
        TrackingHelpers.scheduleDailyTask(activity.getApplicationContext(), null);
        TrackingHelpers.scheduleStopTracking(activity.getApplicationContext(), null);
        Toast.makeText(activity.getApplicationContext(), "Alarmas programadas!", Toast.LENGTH_SHORT).show();
        break;
      }
      default: {
        PreferenciasActivity activity = this.activity;
        TrackingHelpers.cancelStartAlarms(activity.getApplicationContext());
        TrackingHelpers.cancelStopAlarms(activity.getApplicationContext());
        Toast.makeText(activity.getApplicationContext(), "Alarmas canceladas!", Toast.LENGTH_SHORT).show();
        break;
      }
    }
  }
}
