// Stand-in for AndroidX core's AccessibilityActionCompat (short name, served only as an AAR); only the members this app calls.
package L;

import android.view.accessibility.AccessibilityNodeInfo;

public final class d_2 {
    /** The click action. */
    public static final d_2 e = new d_2(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);

    public final AccessibilityNodeInfo.AccessibilityAction action;

    public d_2(AccessibilityNodeInfo.AccessibilityAction action) {
        this.action = action;
    }
}
