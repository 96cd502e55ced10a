package app.gps;

/**
 * Settings check failed with this status code. Equality covers both fields.
 */
public final class SettingsNotSatisfied extends FusedEvent {
    public final boolean resolvable;
    public final int statusCode;

    public SettingsNotSatisfied(int statusCode, boolean resolvable) {
        this.resolvable = resolvable;
        this.statusCode = statusCode;
    }

    @Override public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SettingsNotSatisfied)) return false;
        SettingsNotSatisfied that = (SettingsNotSatisfied) o;
        if (resolvable != that.resolvable) return false;
        if (statusCode != that.statusCode) return false;
        return true;
    }

    /**
     * Example: resolvable=true, statusCode=6 gives 1231 * 31 + 6 = 38167.
     */
    @Override public final int hashCode() { return Boolean.hashCode(resolvable) * 31 + Integer.hashCode(statusCode); }

    @Override public final String toString() { return "SettingsNotSatisfied(resolvable=" + resolvable + ", statusCode=" + statusCode + ")"; }
}
