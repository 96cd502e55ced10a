// Stand-in for Play services' fused location client implementation (served only as an AAR); only the
// members this app calls.
package location;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.h;

public final class LocationApiClient extends FusedClient {
    /** LocationServices.API. */
    public static final Object API = "LocationServices.API";

    public LocationApiClient(Context context, Activity activity, Object api, c_2 options, h settings, int clientKind) {
        super(context, activity, api, options, settings);
    }
}
