package app.handler2;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** A receiver registered with LocalBroadcastHelper under one filter. */
final class ReceiverRecord {
    final IntentFilter filter;
    final BroadcastReceiver receiver;
    /** Set on unregister, so queued broadcasts skip the receiver. */
    boolean dead;

    ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
        this.filter = filter;
        this.receiver = receiver;
    }
}
