// Stand-in for androidx.core.app.ActivityCompat (androidx.core, served only as an AAR); only the members this app calls.
package z;

import android.app.Activity;

public final class b_2 {
    /** requestPermissions(activity, permissions, requestCode). */
    public static void c(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
