// Stand-in for androidx.core.view.ViewCompat (androidx.core, served only as an AAR); only the members this app calls.
package K;

import android.view.View;

public final class L_2 {
    /** setOnApplyWindowInsetsListener(view, listener). */
    public static void k(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null
                : (v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).b);
        view.requestApplyInsets();
    }
}
