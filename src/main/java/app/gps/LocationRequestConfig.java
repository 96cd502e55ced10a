package app.gps;

/**
 * Value object for one location request. Equality covers both the interval and the priority.
 */
public final class LocationRequestConfig {
    public final long interval;
    public final int gpsPriority;

    public LocationRequestConfig(long interval, int gpsPriority) {
        this.interval = interval;
        this.gpsPriority = gpsPriority;
    }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocationRequestConfig)) return false;
        LocationRequestConfig that = (LocationRequestConfig) o;
        if (interval != that.interval) return false;
        if (gpsPriority != that.gpsPriority) return false;
        return true;
    }

    /**
     * Folds the long into an int before combining. Example: interval=5000, gpsPriority=100 gives
     * 5000 * 31 + 100 = 155100.
     */
    @Override public final int hashCode() { return (int) (interval ^ (interval >>> 32)) * 31 + gpsPriority; }

    @Override public final String toString() { return "LocationRequestConfig(interval=" + interval + ", gps_priority=" + gpsPriority + ")"; }
}
