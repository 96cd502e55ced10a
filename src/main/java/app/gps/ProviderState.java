package app.gps;

/**
 * Fixed singleton states with no fields. They are compared only by identity.
 */
public final class ProviderState extends FusedEvent {

    public static final ProviderState ACTIVE = new ProviderState();
    public static final ProviderState INACTIVE = new ProviderState();
    public static final ProviderState DISABLED = new ProviderState();

}
