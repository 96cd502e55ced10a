/*
 * Checks the chip group's checked-state bookkeeping and the chip's accessibility tree by reading
 * their fields directly. The first test adds, checks, unchecks and removes chips under single
 * selection, comparing checkedIds and chipsById after each step. The second turns on a close icon
 * and shows that it becomes a virtual child only once a close listener is set.
 */
package ui.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.fenmelor.axservice.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChipGroupCheckedStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addedChipsAreTrackedAndSingleSelectionKeepsOneChecked() {
        ChipGroup group = new ChipGroup(context);
        // Single selection is set before any chip is added.
        group.checkableGroup.singleSelection = true;
        Chip first = new Chip(context);
        Chip second = new Chip(context);
        group.addView(first);
        group.addView(second);
        // A chip added without an id is given one, and the group maps that id to the chip.
        assertTrue(first.getId() != View.NO_ID);
        assertSame(second, group.checkableGroup.chipsById.get(second.getId()));

        first.setChecked(true);
        assertEquals(Collections.singleton(first.getId()), group.checkableGroup.checkedIds);
        // Checking the second chip unchecks the first, so checkedIds holds a single id.
        second.setChecked(true);
        assertFalse(first.isChecked());
        assertEquals(Collections.singleton(second.getId()), group.checkableGroup.checkedIds);

        // A chip that comes in checked is marked at once and takes the selection.
        Chip third = new Chip(context);
        third.setChecked(true);
        // The third chip is checked before it joins. Adding it takes the selection away from the
        // second chip.
        group.addView(third);
        assertFalse(second.isChecked());
        assertEquals(Collections.singleton(third.getId()), group.checkableGroup.checkedIds);

        third.setChecked(false);
        assertTrue(group.checkableGroup.checkedIds.isEmpty());
        first.setChecked(true);
        // Removing a checked chip also drops its id from both checkedIds and chipsById.
        group.removeView(first);
        assertTrue(group.checkableGroup.checkedIds.isEmpty());
        assertFalse(group.checkableGroup.chipsById.containsKey(first.getId()));
        // A removed chip no longer reaches the group.
        first.setChecked(false);
        // Toggling the removed chip afterwards leaves checkedIds empty, so the group no longer
        // listens to it.
        first.setChecked(true);
        assertTrue(group.checkableGroup.checkedIds.isEmpty());
    }

    @Test
    public void closeIconIsAVirtualViewOnlyWithAListener() {
        Chip chip = new Chip(context);
        chip.setText("Norte");
        chip.chipDrawable.closeIcon = new ColorDrawable();
        chip.chipDrawable.closeIconVisible = true;
        AccessibilityNodeProvider provider = chip.getAccessibilityNodeProvider();
        // Without a close listener the root has one virtual child, even though the close icon is
        // visible.
        assertEquals(1, provider.createAccessibilityNodeInfo(View.NO_ID).getChildCount());

        chip.onCloseIconClickListener = v -> { };
        // Setting a listener adds the close icon as child 1. Its default description is the
        // library string formatted with the chip's text, and it offers a click action.
        assertEquals(2, provider.createAccessibilityNodeInfo(View.NO_ID).getChildCount());
        AccessibilityNodeInfo close = provider.createAccessibilityNodeInfo(1);
        assertEquals(context.getString(R.string.mtrl_chip_close_icon_content_description, "Norte"),
                close.getContentDescription().toString());
        assertTrue(close.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK));

        // An explicit description replaces the default. Child 0, the chip body, has an empty
        // description.
        chip.closeIconContentDescription = "Cerrar";
        assertEquals("Cerrar", provider.createAccessibilityNodeInfo(1).getContentDescription().toString());
        assertEquals("", provider.createAccessibilityNodeInfo(0).getContentDescription().toString());
    }
}
