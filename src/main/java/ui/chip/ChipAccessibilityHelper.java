/*
 * Exposes a chip to accessibility services as up to two virtual views: id 0 for the chip body and
 * id 1 for its close icon. getVisibleVirtualViews decides which ids exist, and
 * onPopulateNodeForVirtualView fills the node for each. The close-icon node gets a description,
 * the icon's touch bounds, a click action and the chip's enabled state. Any other id gets an empty
 * description and empty bounds.
 */
package ui.chip;

import com.google.android.material.chip.ChipDrawable;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fenmelor.axservice.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import androidx.customview.widget.ExploreByTouchHelper;

public final class ChipAccessibilityHelper extends ExploreByTouchHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip hostChip) {
        super(hostChip);
        this.chip = chip;
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfoCompat) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.unwrap();
        // Every id except 1, including the body id 0, is filled with a blank description and empty
        // bounds here.
        if (virtualViewId != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.EMPTY_BOUNDS);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        // An explicit close-icon description is used as is; otherwise one is built by formatting
        // the chip text into a string resource.
        if (closeIconContentDescription != null) {
            accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chip.getText();
            Context context = chip.getContext();
            int resId = R.string.mtrl_chip_close_icon_content_description;
            boolean isEmpty = TextUtils.isEmpty(text);
            // Null or empty text is passed as "" so the format gets no null argument; trim() then
            // strips any leading or trailing whitespace left in the result.
            CharSequence chipText = "";
            if (!isEmpty) {
                chipText = text;
            }
            accessibilityNodeInfo.setContentDescription(context.getString(resId, chipText).trim());
        }
        accessibilityNodeInfo.setBoundsInParent(Chip.getCloseIconTouchBoundsInt(chip));
        nodeInfoCompat.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
        accessibilityNodeInfo.setEnabled(chip.isEnabled());
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
        // Id 0 is always listed. Id 1 is added only when the chip has a close icon, its drawable
        // marks it visible and a close-icon click listener is set, so an icon with no click
        // handler is never exposed.
        virtualViewIds.add(0);
        Chip chip = this.chip;
        if (chip.hasCloseIcon()) {
            ChipDrawable chipDrawable = chip.chipDrawable;
            if (chipDrawable != null && chipDrawable.closeIconVisible && chip.onCloseIconClickListener != null) {
                virtualViewIds.add(1);
            }
        }
    }
}
