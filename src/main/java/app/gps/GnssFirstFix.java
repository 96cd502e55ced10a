package app.gps;

/**
 * Events with the same ttffMs are equal.
 */
public final class GnssFirstFix extends LocationEvent {
    public final int ttffMs;

    public GnssFirstFix(int ttffMs) { this.ttffMs = ttffMs; }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GnssFirstFix)) return false;
        GnssFirstFix that = (GnssFirstFix) o;
        if (ttffMs != that.ttffMs) return false;
        return true;
    }

    /**
     * The hash is the value itself.
     */
    @Override public final int hashCode() { return ttffMs; }

    @Override public final String toString() { return "GnssFirstFix(ttffMs=" + ttffMs + ")"; }
}
