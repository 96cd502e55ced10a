// Stand-in for Play services' fused location client implementation (served only as an AAR); only the
// members this app calls.
package location;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.location.FusedLocationProviderClient;

public final class LocationApiClient extends FusedLocationProviderClient {
    public LocationApiClient(Context context, Activity activity, Object api, Api.ApiOptions options, GoogleApi.Settings settings, int clientKind) {
        super(context, activity, api, options, settings);
    }
}
