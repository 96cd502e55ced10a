// Stand-in for AppCompat's AlertController (short name, served only as an AAR); only the members this app calls.
package g;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

public final class f_2 {
    public final DialogInterface b;
    /** Positive, negative and neutral buttons, each with the message its click sends. */
    public Button g, j, m;
    public Message i, l, o;
    /** Runs button listeners (what = button) and dismisses the dialog (what = 1). */
    public final Handler C = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) ((DialogInterface) msg.obj).dismiss();
            else ((DialogInterface.OnClickListener) msg.obj).onClick(b, msg.what);
        }
    };

    public f_2(DialogInterface dialog) {
        this.b = dialog;
    }
}
