/*
 * Tests LocalBroadcastHelper. A receiver registered for one action gets only intents with that
 * action, and delivery waits until the main looper is idled. A broadcast sent from inside
 * onReceive is delivered in that same idle pass. Unregistering a receiver also drops intents
 * already queued for it.
 */
package app.handler2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatchHandlerTest {
    @Test
    public void localBroadcastReachesOnlyMatchingRegisteredReceivers() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastHelper broadcasts = LocalBroadcastHelper.getInstance(context);
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getStringExtra("extended_empresa_data"));
                // A broadcast queued during delivery goes out in the same dispatch.
                if ("ACME".equals(intent.getStringExtra("extended_empresa_data"))) {
                    // The resent "eco" intent does not carry "ACME", so the receiver resends only
                    // once and the chain ends after two deliveries.
                    broadcasts.sendBroadcast(new Intent("external_login_action").putExtra("extended_empresa_data", "eco"));
                }
            }
        };
        broadcasts.register(receiver, new IntentFilter("external_login_action"));
        assertTrue(broadcasts.sendBroadcast(new Intent("external_login_action").putExtra("extended_empresa_data", "ACME")));
        // Returns false because no registered filter matches "otra_accion", so nothing is queued.
        assertFalse(broadcasts.sendBroadcast(new Intent("otra_accion")));
        assertTrue("delivered on the main looper, not at once", received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ACME", "eco"), received);

        // A receiver removed after queuing gets nothing more.
        broadcasts.sendBroadcast(new Intent("external_login_action").putExtra("extended_empresa_data", "tarde"));
        broadcasts.unregister(receiver);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the only receiver is unregistered, no filter matches and sendBroadcast reports
        // false.
        assertFalse(broadcasts.sendBroadcast(new Intent("external_login_action")));
        // The count stays at 2, so "tarde" was dropped even though it was queued before
        // unregister.
        assertEquals(2, received.size());
    }
}
