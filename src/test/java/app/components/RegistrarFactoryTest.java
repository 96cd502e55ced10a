/*
 * Checks that RegistrarFactory's integer selects what create returns: 0 to 2 give
 * TransportRegistrar objects with three different backends, 3 to 6 give Executor objects, 7 and 8
 * give the database and installations registrars, and any other value, here -1, falls back to a
 * user-agent publisher.
 */
package app.components;

import static org.junit.Assert.*;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.database.DatabaseRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrarFactoryTest {
    @Test
    public void indexPicksTheCreatorAndAnyOtherFallsBackToUserAgent() {
        // A container whose get always returns null is enough, so none of these kinds fetches a
        // dependency during create.
        ComponentContainer container = new ComponentContainer() {
            @Override public <T> T get(Class<T> type) { return null; }
        };
        String[] backends = {"default", "legacy", "cct"};
        for (int i = 0; i < 3; i++) assertEquals(backends[i], ((TransportRegistrar) new RegistrarFactory(i).create(container)).backend);
        for (int i = 3; i < 7; i++) assertTrue(new RegistrarFactory(i).create(container) instanceof Executor);
        assertTrue(new RegistrarFactory(7).create(container) instanceof DatabaseRegistrar);
        assertTrue(new RegistrarFactory(8).create(container) instanceof FirebaseInstallationsRegistrar);
        assertTrue(new RegistrarFactory(-1).create(container) instanceof DefaultUserAgentPublisher);
    }
}
