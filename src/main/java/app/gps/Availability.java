package app.gps;

/**
 * Location availability event. Equality and hash depend only on the flag, so two events with the
 * same flag are interchangeable.
 */
public final class Availability extends FusedEvent {
    public final boolean available;

    public Availability(boolean isAvailable) { this.available = isAvailable; }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Availability)) return false;
        Availability that = (Availability) o;
        if (available != that.available) return false;
        return true;
    }

    @Override public final int hashCode() { return Boolean.hashCode(available); }

    @Override public final String toString() { return "Availability(isAvailable=" + available + ")"; }
}
