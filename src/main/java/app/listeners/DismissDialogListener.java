/*
 * Dialog button listener that dismisses the dialog it belongs to; every mode, and any button, does
 * the same.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * A simple dismiss listener for alert dialogs.
 */
final public class DismissDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;

    /**
     * The mode is stored but does not change the result.
     */
    public DismissDialogListener(int mode)
    {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (mode)
        {
            case 0:
                dialog.dismiss();
                break;

            case 1:
                dialog.dismiss();
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}
