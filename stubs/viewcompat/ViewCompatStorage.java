// Stand-in for AndroidX core's ViewCompat (served only as an AAR); only the members this app calls.
package viewcompat;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

import java.util.WeakHashMap;

public final class ViewCompatStorage {
    public static final WeakHashMap<View, Object> tagMap = new WeakHashMap<>();

    /** Hands the content to the view's receiver; returns what it did not consume, null when all was. */
    public static Object performReceive(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31 && payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        // Below API 31 there is no platform receiver: nothing is consumed.
        return payload;
    }
}
