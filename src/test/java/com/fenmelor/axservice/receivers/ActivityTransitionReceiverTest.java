/*
 * Checks that the activity receiver, given a recognition result, publishes the detected type to
 * the shared UserActivityTracker flow and to the "user_activity_prefs" store only when the
 * confidence is at least 75. The helper builds the intent the way the recognition service delivers
 * it, and the test feeds two results in turn.
 */
package com.fenmelor.axservice.receivers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import app.commands.UserActivityTracker;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionReceiverTest {

    /** The recognition service's intent: the result as the bytes of its parcel. */
    private static Intent result(int type, int confidence) {
        ActivityRecognitionResult r = new ActivityRecognitionResult(
                Collections.singletonList(new DetectedActivity(type, confidence)), 1L, 1L);
        // The result is written to a parcel and sent as its raw marshalled bytes, so the receiver
        // has to rebuild it from the byte array rather than read a Parcelable extra.
        Parcel p = Parcel.obtain();
        r.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        p.recycle();
        return new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", bytes);
    }

    @Test
    public void keepsActivitiesWithConfidenceOf75OrMore() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The tracker is one shared instance, so its flow is reset here; a value left by an
        // earlier test could otherwise hide whether the first result was accepted.
        UserActivityTracker.INSTANCE.getActivityFlow().setValue(DetectedActivity.UNKNOWN);
        ActivityTransitionReceiver receiver = new ActivityTransitionReceiver();

        receiver.onReceive(ctx, result(DetectedActivity.STILL, 75));
        assertEquals(DetectedActivity.STILL, (int) UserActivityTracker.INSTANCE.getActivityFlow().getValue());

        // 74 is one below the cutoff, so the flow and the stored type both keep STILL from the
        // accepted 75 result.
        receiver.onReceive(ctx, result(DetectedActivity.IN_VEHICLE, 74));
        assertEquals(DetectedActivity.STILL, (int) UserActivityTracker.INSTANCE.getActivityFlow().getValue());
        assertEquals(DetectedActivity.STILL, ctx.getSharedPreferences("user_activity_prefs", Context.MODE_PRIVATE)
                .getInt("last_activity_type", -1));
    }
}
