/*
 * Checks that a CoroutineHandler in a launched coroutine's context takes an uncaught failure and
 * passes it on to the current thread's uncaught-exception handler, which the test swaps out and
 * then restores.
 */
package app.handler;

import static org.junit.Assert.assertEquals;
import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineHandlerTest {
    @Test
    public void uncaughtFailureIsHandledByTheElementInTheContext() {
        Thread thread = Thread.currentThread();
        var previous = thread.getUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        thread.setUncaughtExceptionHandler((t, e) -> seen.add(e));
        RuntimeException boom = new RuntimeException();
        try {
            // The unconfined dispatcher runs the body on this thread at once, so the failure is
            // reported before launch returns, while the test handler is still installed.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined().plus(new CoroutineHandler()),
                    CoroutineStart.DEFAULT, (s, c) -> { throw boom; });
        } finally {
            // The handler is restored in finally so that later tests see the original one.
            thread.setUncaughtExceptionHandler(previous);
        }
        assertEquals(List.of(boom), seen);
        // The global fallback would have added a suppressed diagnostic.
        assertEquals(0, boom.getSuppressed().length);
    }
}
