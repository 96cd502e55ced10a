/*
 * Reacts to switches on the preferences screen, storing each new state through AppUtils according
 * to the mode given at construction. Mode 0 stores the batching flag and updates its description
 * text. Mode 1 stores one logging preference, and any other mode stores another and shows or hides
 * the backup button to match.
 */
package app.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.fenmelor.axservice.view.PreferenciasActivity;

import app.util.AppUtils;

public final class PreferencesCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final PreferenciasActivity activity;
  private final int mode; // 0=batching switch, 1=datadog logs switch, otherwise timber debug mode switch

  public PreferencesCheckedListener(PreferenciasActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (mode) {
      case 0: {
        PreferenciasActivity activity = this.activity;
        // The detail text is set in the same branch as the stored flag, so the two stay in step.
        // The off text states a 500-coordinate maximum.
        if (!isChecked) {
          AppUtils.setBatching(activity.getApplicationContext(), Boolean.FALSE);
          activity.txtDetalleSwitch.setText("(Desactivado) Se enviarán todas las coordenadas juntas. Máx: 500");
        } else {
          AppUtils.setBatching(activity.getApplicationContext(), Boolean.TRUE);
          activity.txtDetalleSwitch.setText("(Activado)");
        }
        break;
      }
      case 1: {
        PreferenciasActivity activity = this.activity;
        AppUtils.putBoolean(activity.getApplicationContext(), "pref_shared_datadog_key", isChecked);
        break;
      }
      default: {
        PreferenciasActivity activity = this.activity;
        AppUtils.putBoolean(activity.getApplicationContext(), "pref_shared_timber_key", isChecked);
        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        if (isChecked) {
          activity.btnBackup.setVisibility(View.VISIBLE);
        } else {
          activity.btnBackup.setVisibility(View.GONE);
        }
        break;
      }
    }
  }
}
