// Stand-in for AndroidX core's AccessibilityNodeInfoCompat (served only as an AAR); only the members this app calls.
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfoCompat {
    public final AccessibilityNodeInfo info;

    public NodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void addAction(L.d_2 action) {
        info.addAction(action.action);
    }
}
