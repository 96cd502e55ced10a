// Stand-in for androidx.core.view.ViewCompat (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null
                : (v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).toWindowInsets());
        view.requestApplyInsets();
    }

    /** Hands the content to the view's receiver; returns what it did not consume, null when all was. */
    public static Object performReceiveContent(View view, Object payload) {
        if (Build.VERSION.SDK_INT >= 31 && payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        // Below API 31 there is no platform receiver: nothing is consumed.
        return payload;
    }
}
