/*
 * Checks that handlers from AsyncHandlerFactory mark their messages asynchronous, and that a
 * coroutine delay waiting on such a handler leaves no pending task on the main looper once its job
 * is cancelled.
 */
package app.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.*;
import java.time.Duration;
import java.util.concurrent.CancellationException;
import Q3.d_2;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHandlerFactoryTest {
    @Test
    public void asyncHandlerDispatcherDropsTheTaskOfACancelledDelay() {
        Looper main = Looper.getMainLooper();
        Handler handler = AsyncHandlerFactory.createHandler(main);
        Message message = handler.obtainMessage(7);
        handler.sendMessageDelayed(message, 60_000);
        assertTrue(message.isAsynchronous());
        // The message is removed so that the 60-second entry does not count as pending work later
        // on.
        handler.removeMessages(7);

        // The scope is built from d_2, given the handler and false; the launched body only waits 5
        // seconds.
        Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(new d_2(handler, false)), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (s, c) -> DelayKt.delay(5_000, c));
        shadowOf(main).idle(); // the delay now waits on the handler
        assertNotEquals(Duration.ZERO, shadowOf(main).getNextScheduledTaskTime());
        // After cancelling and idling, a zero next-task time shows that no delayed task remains
        // queued.
        job.cancel((CancellationException) null);
        shadowOf(main).idle();
        assertTrue(job.isCancelled());
        assertEquals(Duration.ZERO, shadowOf(main).getNextScheduledTaskTime());
    }
}
