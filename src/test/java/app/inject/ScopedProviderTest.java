/*
 * Tests ScopedProvider.wrap. The factory runs only on the first get, its result is returned again
 * afterwards and the factory field is then null. Wrapping a SingletonProvider still yields its
 * value. A factory that re-enters get and ends up with a different value fails as a circular
 * dependency.
 */
package app.inject;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.inject.Provider;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScopedProviderTest {
    @Test
    public void scopedProviderCallsItsFactoryOnce() {
        int[] calls = {0};
        Provider<Object> provider = ScopedProvider.wrap(() -> new StringBuilder("valor " + ++calls[0]));
        Object first = provider.get();
        assertSame(first, provider.get());
        assertEquals("valor 1", first.toString());
        assertEquals(1, calls[0]);
        // The test reads the field directly to confirm that the reference to the factory lambda is
        // cleared once the value exists.
        assertNull(((ScopedProvider) provider).factory);

        SingletonProvider singleton = new SingletonProvider("config");
        assertEquals("config", ScopedProvider.wrap(singleton).get());
    }

    @Test
    public void recursiveCallReturningAnotherValueIsACircularDependency() {
        ScopedProvider[] self = new ScopedProvider[1];
        int[] depth = {0};
        // The outer call (depth 0) re-enters get. The inner call yields "interior", while the
        // outer call would yield "exterior:interior", giving two different values for one
        // provider.
        self[0] = (ScopedProvider) ScopedProvider.wrap(() -> depth[0]++ == 0 ? "exterior:" + self[0].get() : "interior");
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> self[0].get());
        assertTrue(e.getMessage().contains("circular dependency"));
    }
}
