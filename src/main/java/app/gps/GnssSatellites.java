package app.gps;

/**
 * Equality requires both counts to match.
 */
public final class GnssSatellites extends LocationEvent {
    public final int usedInFix;
    public final int total;

    public GnssSatellites(int usedInFix, int total) {
        this.usedInFix = usedInFix;
        this.total = total;
    }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GnssSatellites)) return false;
        GnssSatellites that = (GnssSatellites) o;
        if (usedInFix != that.usedInFix) return false;
        if (total != that.total) return false;
        return true;
    }

    /**
     * Example: usedInFix=5, total=12 gives 5 * 31 + 12 = 167.
     */
    @Override public final int hashCode() { return usedInFix * 31 + total; }

    @Override public final String toString() { return "GnssSatellites(usedInFix=" + usedInFix + ", total=" + total + ")"; }
}
