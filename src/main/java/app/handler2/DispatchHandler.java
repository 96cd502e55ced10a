/*
 * Routes Android messages to one of two behaviours fixed at construction. In mode 0 the handler is
 * bound to the given looper and drains the owning LocalBroadcastHelper's pending queue, using that
 * helper's lock, which it shares with whatever code fills the queue. In mode 1 the owner field
 * must hold a WeakReference to the dialog before button messages arrive, because each click reads
 * it.
 */
package app.handler2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handler with two behaviours picked by mode: 0 delivers queued broadcasts for a LocalBroadcastHelper,
 * and 1 forwards dialog button clicks and dismissals.
 */
public final class DispatchHandler extends Handler {
    public final int mode;
    /**
     * Holds the broadcast helper in mode 0 and a WeakReference to the dialog in mode 1; the no-arg
     * constructor leaves it null for the caller to set.
     */
    public Object owner;

    /**
     * Uses the default Handler constructor, which binds to the calling thread's looper.
     */
    public DispatchHandler() {
        mode = 1;
    }

    public DispatchHandler(LocalBroadcastHelper broadcaster, Looper looper) {
        super(looper);
        mode = 0;
        owner = broadcaster;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                if (msg.what == 1) {
                    LocalBroadcastHelper broadcaster = (LocalBroadcastHelper) owner;
                    // Repeats until the queue is empty, so broadcasts queued while receivers run
                    // are delivered in this same message and don't wait for another one.
                    while (true) {
                        int count;
                        BroadcastRecord[] broadcasts;
                        // Take the pending broadcasts under the lock, then deliver them outside it
                        synchronized (broadcaster.lock) {
                            count = broadcaster.pendingBroadcasts.size();
                            if (count <= 0) {
                                return;
                            }
                            broadcasts = new BroadcastRecord[count];
                            broadcaster.pendingBroadcasts.toArray(broadcasts);
                            broadcaster.pendingBroadcasts.clear();
                        }
                        for (int i = 0; i < count; ++i) {
                            BroadcastRecord broadcast = broadcasts[i];
                            ArrayList<ReceiverRecord> receivers = broadcast.receivers;
                            int receiverCount = receivers.size();
                            for (int j = 0; j < receiverCount; ++j) {
                                ReceiverRecord record = receivers.get(j);
                                // Receivers marked dead after the snapshot was taken are skipped,
                                // not called.
                                if (record.dead) continue;
                                record.receiver.onReceive(broadcaster.context, broadcast.intent);
                            }
                        }
                    }
                }
                // Message codes other than 1 get the base Handler behaviour.
                super.handleMessage(msg);
                return;
            default: {
                int what = msg.what;
                // These are DialogInterface's BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE,
                // passed on as the clicked button; if the dialog has been garbage-collected, the
                // listener receives null.
                if (what == -3 || what == -2 || what == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) owner).get(), msg.what);
                    return;
                }
                // Code 1 dismisses the dialog carried in msg.obj; any other code is ignored.
                if (what != 1) {
                    return;
                }
                ((DialogInterface) msg.obj).dismiss();
                return;
            }
        }
    }
}
