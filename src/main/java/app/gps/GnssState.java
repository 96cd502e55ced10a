package app.gps;

/**
 * Fixed singleton states with no fields. They are compared only by identity.
 */
public final class GnssState extends LocationEvent {

    public static final GnssState READY = new GnssState();
    public static final GnssState NOT_READY = new GnssState();
    public static final GnssState NO_FIX = new GnssState();
    public static final GnssState UNKNOWN = new GnssState();

}
