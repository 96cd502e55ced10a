// Stand-in for androidx.customview.widget.ExploreByTouchHelper (androidx.customview, served only as an AAR); only the members this app calls.
package androidx.customview.widget;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;

/** Exposes the virtual views that the subclass lists as children of the host's accessibility node. */
public abstract class ExploreByTouchHelper extends View.AccessibilityDelegate {
    public final View host;

    public ExploreByTouchHelper(View host) {
        this.host = host;
    }

    public abstract void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node);

    public abstract void getVisibleVirtualViews(ArrayList<Integer> ids);

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider(View view) {
        // With no performAction override, actions on virtual views do nothing here, while the
        // library calls onPerformActionForVirtualView.
        return new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                if (virtualViewId == View.NO_ID) {
                    AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(host);
                    host.onInitializeAccessibilityNodeInfo(info);
                    ArrayList<Integer> ids = new ArrayList<>();
                    getVisibleVirtualViews(ids);
                    for (int id : ids) info.addChild(host, id);
                    return info;
                }
                AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
                info.setEnabled(true);
                info.setClassName("android.view.View");
                info.setPackageName(host.getContext().getPackageName());
                info.setSource(host, virtualViewId);
                info.setParent(host);
                // The library throws when a node gets no text, description or bounds; this stub
                // never checks.
                onPopulateNodeForVirtualView(virtualViewId, new AccessibilityNodeInfoCompat(info));
                return info;
            }
        };
    }
}
