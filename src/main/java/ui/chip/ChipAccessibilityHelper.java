package ui.chip;

import L2.e_2;

import accessibility.NodeInfoCompat;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fenmelor.axservice.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touchhelper.TouchExplorationHelper;

public final class ChipAccessibilityHelper extends TouchExplorationHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip hostChip) {
        super(hostChip);
        this.chip = chip;
    }

    @Override // touchhelper.TouchExplorationHelper
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoCompat nodeInfoCompat) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.info;
        if (virtualViewId != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.F);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chip.getText();
            Context context = chip.getContext();
            int resId = R.string.mtrl_chip_close_icon_content_description;
            boolean isEmpty = TextUtils.isEmpty(text);
            CharSequence str = "";
            if (!isEmpty) {
                str = text;
            }
            accessibilityNodeInfo.setContentDescription(context.getString(resId, str).trim());
        }
        accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
        nodeInfoCompat.addAction(L.d_2.e);
        accessibilityNodeInfo.setEnabled(chip.isEnabled());
    }

    @Override // touchhelper.TouchExplorationHelper
    public final void getVirtualViewIds(ArrayList arrayList) {
        arrayList.add(0);
        Rect rect = Chip.F;
        Chip chip = this.chip;
        if (chip.c()) {
            e_2 chipDrawable = chip.n;
            if (((chipDrawable == null || !chipDrawable.V) ? 0 : 1) != 0 && chip.q != null) {
                arrayList.add(1);
            }
        }
    }
}
