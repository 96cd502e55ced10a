/*
 * Dialog button listener for the login screen's exact-alarm prompt. Mode 0 opens the system
 * settings screen where exact-alarm access is granted, and any other mode shows a long toast
 * saying it was denied.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fenmelor.axservice.R;
import com.fenmelor.axservice.view.LoginActivity;

final public class AlarmDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final LoginActivity activity;

    public AlarmDialogListener(LoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The activity is used as a plain Context for both the intent launch and the toast.
        Context activity = this.activity;
        switch (mode)
        {
            case 0:
                activity.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                break;

            default:
                Toast.makeText(activity, activity.getString(R.string.alarma_exacta_denegado_toast), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
