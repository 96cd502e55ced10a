package app.inject;

import provision.ValueProvider;

/**
 * Marker type for factories that ScopedProvider.wrap caches.
 */
public interface ScopedFactory extends ValueProvider {}
