/*
 * Hierarchy listener that keeps a ChipGroup's CheckableGroup in step with its chip children. On
 * add, a chip gets an id if it lacks one, is registered by id, is recorded if already checked, and
 * is given an internal check listener tied to the group. On remove, that listener is cleared and
 * the id is dropped from both id collections. Every event, chip or not, is then forwarded to the
 * optional delegateListener.
 */
package ui.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.core.AppComponents;

import com.google.android.material.internal.MaterialCheckable;
import com.google.android.material.internal.CheckableGroup;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    /**
     * Optional outer listener; may be null, and receives every add and remove after the group
     * bookkeeping is done.
     */
    public ViewGroup.OnHierarchyChangeListener delegateListener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && (child instanceof Chip)) {
            // chipsById is keyed by view id, so a chip without one gets a generated id before it
            // is registered.
            if (child.getId() == View.NO_ID) {
                child.setId(View.generateViewId());
            }
            Chip chip = (Chip) child;
            CheckableGroup checkableGroup = chipGroup.checkableGroup;
            checkableGroup.chipsById.put(chip.getId(), chip);
            // A chip that arrives already checked is recorded so the group's checked state matches
            // the views.
            if (chip.isChecked()) {
                checkableGroup.markChecked(chip);
            }
            // Gives the chip an internal check listener built around checkableGroup.
            chip.setInternalOnCheckedChangeListener(new AppComponents(12, checkableGroup));
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        ChipGroup chipGroup = this.chipGroup;
        if (parent == chipGroup && (child instanceof Chip)) {
            // The chip's listener is detached before its id leaves chipsById and checkedIds, so a
            // removed chip no longer counts as checked.
            CheckableGroup checkableGroup = chipGroup.checkableGroup;
            ((MaterialCheckable) child).setInternalOnCheckedChangeListener(null);
            checkableGroup.chipsById.remove(Integer.valueOf(child.getId()));
            checkableGroup.checkedIds.remove(child.getId());
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
