/*
 * Keeps two indexes of the same ReceiverRecords, one by receiver for unregistering and one by
 * action for sending, and changes them only under lock. sendBroadcast matches an intent against
 * the records of its action, appends a BroadcastRecord to pendingBroadcasts and posts what 1 to a
 * handler on the main looper, so the sender never runs a receiver itself. A receiver gets one
 * record per registered filter, and unregistering drops all of them at once.
 */
package app.handler2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Broadcasts intents to receivers registered in this process only. Matching receivers are queued
 * and DispatchHandler delivers them on the main thread.
 */
public final class LocalBroadcastHelper {
    private static LocalBroadcastHelper instance;

    public final Context context;
    /** Guards the receiver tables and pendingBroadcasts. */
    public final Object lock = new Object();
    public final ArrayList<BroadcastRecord> pendingBroadcasts = new ArrayList<>();
    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    private final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    private final Handler handler;

    private LocalBroadcastHelper(Context context) {
        this.context = context;
        this.handler = new DispatchHandler(this, context.getMainLooper());
    }

    /**
     * The first caller fixes the instance with its application context, or its own context when
     * there is none; contexts passed later are ignored.
     */
    public static LocalBroadcastHelper getInstance(Context context) {
        synchronized (LocalBroadcastHelper.class) {
            if (instance == null) instance = new LocalBroadcastHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            return instance;
        }
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (lock) {
            ReceiverRecord record = new ReceiverRecord(filter, receiver);
            ArrayList<ReceiverRecord> filters = receivers.get(receiver);
            if (filters == null) receivers.put(receiver, filters = new ArrayList<>(1));
            filters.add(record);
            // A record is listed under each action of its filter, so a filter with two actions is
            // found from either one.
            for (int i = 0; i < filter.countActions(); i++) {
                ArrayList<ReceiverRecord> entries = actions.get(filter.getAction(i));
                if (entries == null) actions.put(filter.getAction(i), entries = new ArrayList<>(1));
                entries.add(record);
            }
        }
    }

    public void unregister(BroadcastReceiver receiver) {
        synchronized (lock) {
            ArrayList<ReceiverRecord> filters = receivers.remove(receiver);
            if (filters == null) return;
            for (ReceiverRecord record : filters) {
                record.dead = true;
                for (int i = 0; i < record.filter.countActions(); i++) {
                    ArrayList<ReceiverRecord> entries = actions.get(record.filter.getAction(i));
                    if (entries == null) continue;
                    // Removes every entry of this receiver under the action, from any of its
                    // filters, and drops an action key once its list is empty, so sendBroadcast
                    // returns false for that action.
                    entries.removeIf(entry -> entry.receiver == receiver);
                    if (entries.isEmpty()) actions.remove(record.filter.getAction(i));
                }
            }
        }
    }

    /** Queues intent for every receiver whose filter matches it; true when there was one. */
    public boolean sendBroadcast(Intent intent) {
        synchronized (lock) {
            ArrayList<ReceiverRecord> entries = actions.get(intent.getAction());
            if (entries == null) return false;
            // The type is resolved once per intent and matched together with scheme, data and
            // categories; IntentFilter.match gives a negative code when a filter does not match.
            String type = intent.resolveTypeIfNeeded(context.getContentResolver());
            ArrayList<ReceiverRecord> matched = new ArrayList<>();
            for (ReceiverRecord record : entries) {
                if (record.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastHelper") >= 0) {
                    matched.add(record);
                }
            }
            if (matched.isEmpty()) return false;
            pendingBroadcasts.add(new BroadcastRecord(intent, matched));
            // Only one message of what 1 waits at a time: broadcasts sent before it is handled
            // pile up in pendingBroadcasts and are taken together.
            if (!handler.hasMessages(1)) handler.sendEmptyMessage(1);
            return true;
        }
    }
}
