package app.gps;

/**
 * Fixed singleton states with no fields. They are compared only by identity.
 */
public final class GnssStatus2 extends LocationEvent {

    public static final GnssStatus2 READY = new GnssStatus2();
    public static final GnssStatus2 NOT_READY = new GnssStatus2();
    public static final GnssStatus2 NO_FIX = new GnssStatus2();
    public static final GnssStatus2 UNKNOWN = new GnssStatus2();

}
