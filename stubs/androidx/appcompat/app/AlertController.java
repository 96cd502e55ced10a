// Stand-in for AppCompat's AlertController (served only as an AAR); only the members this app calls.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

public final class AlertController {
    public final DialogInterface mDialog;
    /** Positive, negative and neutral buttons, each with the message its click sends. */
    public Button mButtonPositive, mButtonNegative, mButtonNeutral;
    public Message mButtonPositiveMessage, mButtonNegativeMessage, mButtonNeutralMessage;
    /** Runs button listeners (what = button) and dismisses the dialog (what = 1). */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) ((DialogInterface) msg.obj).dismiss();
            else ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog, msg.what);
        }
    };

    public AlertController(DialogInterface dialog) {
        this.mDialog = dialog;
    }
}
