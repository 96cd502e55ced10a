package app.inject;

import javax.inject.Provider;

public final class ScopedProvider implements Provider<Object> {
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedFactory factory;
    /**
     * Holds UNINITIALIZED until the first get() stores the factory's result.
     */
    public volatile Object value;

    public static Provider<Object> wrap(ScopedFactory factory) {
        // Already-scoped providers are returned as they are, so wrapping twice never adds a second
        // cache layer.
        if ((Object) factory instanceof ScopedProvider) return factory;
        ScopedProvider provider = new ScopedProvider();
        provider.value = UNINITIALIZED;
        provider.factory = factory;
        return provider;
    }

    @Override
	public final Object get() {
        // Fast path: a volatile read skips the lock once a value is cached.
        Object result = this.value;
        Object untouched = UNINITIALIZED;
        if (result == untouched) {
            synchronized (this) {
                result = this.value;
                if (result == untouched) {
                    result = factory.get();
                    // Re-read after the factory call. A recursive get() on the same thread can
                    // re-enter the lock and store a value first.
                    Object currentValue = this.value;
                    if (currentValue != UNINITIALIZED && currentValue != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentValue + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.value = result;
                    // The factory reference is dropped once the value is cached, because it is
                    // never called again.
                    this.factory = null;
                }
            }
        }
        return result;
    }
}
