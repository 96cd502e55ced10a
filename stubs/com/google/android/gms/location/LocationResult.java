// Stand-in for Play services' LocationResult (served only as an AAR); only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    public LocationResult(List<Location> locations) { this.locations = Collections.unmodifiableList(locations); }

    public List<Location> getLocations() { return locations; }
}
