package app.inject;

import javax.inject.Provider;

/**
 * Marker type for factories that ScopedProvider.wrap caches.
 */
public interface ScopedFactory extends Provider<Object> {}
