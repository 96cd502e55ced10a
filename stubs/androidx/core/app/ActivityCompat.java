// Stand-in for androidx.core.app.ActivityCompat (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
