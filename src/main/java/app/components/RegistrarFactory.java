/*
 * Builds one component per factory instance, chosen by the index fixed at construction, so one
 * class serves nine registrar methods plus a fallback. Each call to create passes the container to
 * the static registrar method mapped to that index and returns what that method produces.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.database.DatabaseRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Picks the branch in create: values 0 to 8 map to specific registrar methods, and any other
     * value, negatives included, falls through to DefaultUserAgentPublisher.a.
     */
    public final int index;

    public RegistrarFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Every case returns at once, so cases never fall through into each other; for example,
        // index 4 calls ExecutorsRegistrar.e and nothing else.
        switch (this.index) {
            case 0: {
                return TransportRegistrar.c(componentContainer);
            }
            case 1: {
                return TransportRegistrar.b(componentContainer);
            }
            case 2: {
                return TransportRegistrar.a(componentContainer);
            }
            case 3: {
                return ExecutorsRegistrar.g(componentContainer);
            }
            case 4: {
                return ExecutorsRegistrar.e(componentContainer);
            }
            case 5: {
                return ExecutorsRegistrar.a(componentContainer);
            }
            case 6: {
                return ExecutorsRegistrar.d(componentContainer);
            }
            case 7: {
                return DatabaseRegistrar.a(componentContainer);
            }
            case 8: {
                return FirebaseInstallationsRegistrar.a(componentContainer);
            }
        }
        return DefaultUserAgentPublisher.a(componentContainer);
    }
}
