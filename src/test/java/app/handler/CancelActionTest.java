/*
 * Checks that a CancelAction of kind 1, when invoked, unlocks the mutex it was given.
 */
package app.handler;

import static org.junit.Assert.assertFalse;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelActionTest {
    @Test
    public void kindsOtherThanZeroUnlockTheWaitersMutex() {
        // The mutex is created locked, so an unlocked state afterwards can only come from the
        // action.
        Mutex mutex = MutexKt.Mutex(true);
        new CancelAction(mutex, 1, null).invoke(null);
        assertFalse(mutex.isLocked());
    }
}
