/*
 * Button listener for the main menu's permission dialogs. Mode 0 opens the system screen for
 * exact-alarm access and mode 1 warns that it was denied. Mode 2 asks for background location, and
 * any other mode warns about background tracking and moves on to the activity-recognition
 * permission.
 */
package app.listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.view.MenuPpal;

final public class MenuPermissionDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;

    public final MenuPpal activity;

    public MenuPermissionDialogListener(MenuPpal activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MenuPpal activity = this.activity;

        switch (mode)
        {
            case 0:
                activity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                break;

            case 1:
                Toast.makeText(activity, activity.getString(R.string.alarma_exacta_denegado_toast), Toast.LENGTH_LONG).show();
                break;

            case 2:
                // The answer comes back to the activity's permission-result callback with request
                // code 101.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 101);
                break;

            default:
                Toast.makeText(activity, "El rastreo en segundo plano no funcionará sin este permiso.", Toast.LENGTH_LONG).show();
                activity.requestActivityRecognitionPermission();
                break;
        }
    }
}
