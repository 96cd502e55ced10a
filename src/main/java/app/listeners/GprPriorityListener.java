package app.listeners;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.view.PreferenciasActivity;

/**
 * Saves the fused location priority that LocationWorker reads ("value" preferences,
 * GPR_PRIORITY): button A is 102 (balanced power), button B 100 (high accuracy).
 */
public final class GprPriorityListener implements RadioGroup.OnCheckedChangeListener {
    private final PreferenciasActivity activity;

    public GprPriorityListener(PreferenciasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int priority = checkedId == R.id.radioButtonA ? 102 : 100;
        activity.getApplicationContext().getSharedPreferences("value", Context.MODE_PRIVATE).edit()
                .putInt("GPR_PRIORITY", priority).apply();
        Toast.makeText(activity.getApplicationContext(), "Prioridad GPS guardada: " + priority, Toast.LENGTH_SHORT).show();
    }
}
