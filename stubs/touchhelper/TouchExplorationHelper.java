// Stand-in for AndroidX customview's ExploreByTouchHelper (served only as an AAR); only the members this app calls.
package touchhelper;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import accessibility.NodeInfoCompat;

import java.util.ArrayList;

/** Exposes the virtual views that the subclass lists as children of the host's accessibility node. */
public abstract class TouchExplorationHelper extends View.AccessibilityDelegate {
    public final View host;

    public TouchExplorationHelper(View host) {
        this.host = host;
    }

    public abstract void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoCompat node);

    public abstract void getVirtualViewIds(ArrayList<Integer> ids);

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View view) {
        return new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                if (virtualViewId == View.NO_ID) {
                    AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(host);
                    host.onInitializeAccessibilityNodeInfo(info);
                    ArrayList<Integer> ids = new ArrayList<>();
                    getVirtualViewIds(ids);
                    for (int id : ids) info.addChild(host, id);
                    return info;
                }
                AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
                info.setEnabled(true);
                info.setClassName("android.view.View");
                info.setPackageName(host.getContext().getPackageName());
                info.setSource(host, virtualViewId);
                info.setParent(host);
                onPopulateNodeForVirtualView(virtualViewId, new NodeInfoCompat(info));
                return info;
            }
        };
    }
}
