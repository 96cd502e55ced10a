// Stand-in for Play services' LocationAvailability (served only as an AAR); only the members this app calls.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    public LocationAvailability(boolean available) { this.available = available; }

    public boolean isLocationAvailable() { return available; }
}
