// Stand-in for Play services' LocationSettingsResponse (served only as an AAR); only the members this app
// calls: which platform providers can serve the request.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    public final boolean gpsUsable;
    public final boolean networkUsable;

    public LocationSettingsResponse(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }
}
