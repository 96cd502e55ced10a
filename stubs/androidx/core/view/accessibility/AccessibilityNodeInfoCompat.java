// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityNodeInfoCompat {
    private final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public AccessibilityNodeInfo unwrap() {
        return info;
    }

    public void addAction(AccessibilityActionCompat action) {
        info.addAction(action.action);
    }

    public static final class AccessibilityActionCompat {
        public static final AccessibilityActionCompat ACTION_CLICK =
                new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);

        final AccessibilityNodeInfo.AccessibilityAction action;

        AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction action) {
            this.action = action;
        }
    }
}
