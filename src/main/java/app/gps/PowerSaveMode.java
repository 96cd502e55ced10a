package app.gps;

/**
 * Power-save event. Equality and hash use only the flag, so repeated equal values compare equal.
 */
public final class PowerSaveMode extends FusedEvent {
    public final boolean enabled;

    public PowerSaveMode(boolean enabled) { this.enabled = enabled; }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PowerSaveMode)) return false;
        PowerSaveMode that = (PowerSaveMode) o;
        if (enabled != that.enabled) return false;
        return true;
    }

    @Override public final int hashCode() { return Boolean.hashCode(enabled); }

    @Override public final String toString() { return "PowerSaveMode(enabled=" + enabled + ")"; }
}
