/*
 * Enqueues the phone-state worker through WorkManager as unique work tagged "work_phone" and waits
 * for its foreground notification. It checks that the notification stays up, then calls the stop
 * receiver with an empty intent. The notification going away shows that the receiver ended the
 * running work.
 */
package com.fenmelor.axservice.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenmelor.axservice.receivers.StopTrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateWorkCancelTest {

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about 5 s, idling the main looper before each check
        // so work posted to it can run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Enqueued as TrackingHelpers.enqueueWorkers does; the stop alarm cancels it by its tag. */
    @Test
    public void stopAlarmEndsTheRunningForegroundWorker() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PhoneStateWorker.class)
                .addTag("work_phone").build();
        // REPLACE drops any earlier work of the same name, so only this request runs.
        WorkManager.getInstance(ctx).enqueueUniqueWork("work_phone", ExistingWorkPolicy.REPLACE, request);

        // doWork promotes itself to the foreground (notification 1013) and keeps watching the phone state.
        assertTrue(waitFor(() -> nm.getActiveNotifications().length == 1));
        assertEquals(1013, nm.getActiveNotifications()[0].getId());
        // Waiting half a second and idling again shows that the worker does not end on its own.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("still running until the stop alarm", 1, nm.getActiveNotifications().length);

        // The receiver is called directly rather than through a broadcast, and an empty intent is
        // enough to trigger it.
        new StopTrackingReceiver().onReceive(ctx, new Intent());
        assertTrue(waitFor(() -> nm.getActiveNotifications().length == 0));
    }
}
