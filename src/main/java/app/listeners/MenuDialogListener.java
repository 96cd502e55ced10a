/*
 * Button listener for main-menu dialogs: mode 0 and unknown modes log out, mode 2 closes the menu,
 * and mode 1 records a closing event before logging out.
 */
package app.listeners;

import android.content.DialogInterface;

import com.fenmelor.axservice.model.Evento;
import com.fenmelor.axservice.model.MyApp;
import com.fenmelor.axservice.view.MenuPpal;

import app.alarms.TrackingHelpers;
import app.device.DeviceInfo;

final public class MenuDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final MenuPpal activity;

    public MenuDialogListener(MenuPpal activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MenuPpal menuPpal = this.activity;

        switch (mode)
        {
            case 0:
                menuPpal.logout();
                break;

            case 1:
                // With a stored company code, an event with code 45 for this company and user is
                // saved and tracks are sent before alarms are cancelled; without one, only the
                // alarm cancel and logout run.
                if (menuPpal.storedCompanyCode.length() > 0) {
                    menuPpal.currentEvent = new Evento(DeviceInfo.getCompanyId(menuPpal.getBaseContext()), DeviceInfo.getUserId(menuPpal.getBaseContext()), String.valueOf(45), "");
                    menuPpal.currentEvent.guardar();

                    MyApp.sendTracksSimple(menuPpal.getBaseContext(), false, true);
                }

                // Start alarms are cancelled through the application context before logout.
                TrackingHelpers.cancelStartAlarms(menuPpal.getApplicationContext());
                menuPpal.logout();
                break;

            case 2:
                menuPpal.finish();
                break;

            default:
                menuPpal.logout();
                break;
        }
    }
}
