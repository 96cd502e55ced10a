// Stand-in for Play services' LocationSettingsResponse (served only as an AAR); only the members this app
// calls: which platform providers can serve the request.
package settings;

public final class SettingsResponse {
    public final boolean gpsUsable;
    public final boolean networkUsable;

    public SettingsResponse(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }
}
