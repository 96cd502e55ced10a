/*
 * Checks EmitHandler with kind 0: a ValueResult hands its value to the collector, while a
 * FinalFailure makes emit throw its exception.
 */
package app.flow;

import static org.junit.Assert.*;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinalFailureTest {
    @Test
    public void emitHandlerKindZeroRethrowsTheFinalExceptionAndPassesValues() throws Exception {
        List<Object> got = new ArrayList<>();
        FlowCollector<Object> sink = (value, c) -> { got.add(value); return Unit.INSTANCE; };
        EmitHandler handler = new EmitHandler(0, sink);
        emit(handler, new ValueResult("v"));
        // assertSame on the class shows that exactly the original IOException type is thrown, not
        // a wrapper or subclass.
        try { emit(handler, new FinalFailure(new IOException())); fail(); } catch (IOException e) { assertSame(IOException.class, e.getClass()); }
        // The failure never reaches the collector; only the earlier value does.
        assertEquals(List.of("v"), got);
    }

    private static void emit(EmitHandler handler, Object value) throws Exception {
        // runBlocking lets the suspending emit be called from plain Java.
        BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> handler.emit(value, c));
    }
}
