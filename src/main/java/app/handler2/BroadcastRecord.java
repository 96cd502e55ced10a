package app.handler2;

import android.content.Intent;

import java.util.ArrayList;

/** One queued broadcast: the intent and the receiver records it goes to. */
final class BroadcastRecord {
    final Intent intent;
    final ArrayList<ReceiverRecord> receivers;

    BroadcastRecord(Intent intent, ArrayList<ReceiverRecord> receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
