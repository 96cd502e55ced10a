// Stand-in for Play services' LocationServices (served only as an AAR); only the members this app calls.
package com.google.android.gms.location;

public final class LocationServices {
    public static final Object API = "LocationServices.API";
}
