/*
 * Checks that DispatchHandler turns button messages into listener calls that receive the dialog
 * held in its weak owner reference, and that message 1 dismisses the dialog carried in the
 * message.
 */
package app.handler2;

import static org.junit.Assert.assertEquals;
import android.content.DialogInterface;
import android.os.Message;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchHandlerDialogTest {
    @Test
    public void buttonMessagesReachTheListenerWithTheDialogAndOneDismisses() {
        List<Object> seen = new ArrayList<>();
        DialogInterface dialog = new DialogInterface() {
            @Override public void cancel() {}
            @Override public void dismiss() { seen.add("dismiss"); }
        };
        DialogInterface.OnClickListener listener = (d, which) -> { seen.add(d); seen.add(which); };
        DispatchHandler handler = new DispatchHandler();
        // owner is set directly so the handler has a dialog to pass to the listener.
        handler.owner = new WeakReference<>(dialog);
        // Codes −1, −2 and −3 each reach the listener together with the dialog, while 2 produces
        // no call, as the expected list shows.
        for (int which : new int[]{-1, -2, -3, 2}) handler.dispatchMessage(Message.obtain(handler, which, listener));
        // Message 1, carrying the dialog as its object, calls that dialog's dismiss.
        handler.dispatchMessage(Message.obtain(handler, 1, dialog));
        assertEquals(List.of(dialog, -1, dialog, -2, dialog, -3, "dismiss"), seen);
    }
}
