package ui.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.core.AppComponents;

import internal.CheckableView;
import internal.CheckedStateTracker;

import java.util.HashMap;
import java.util.HashSet;

public final class ChipGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final ChipGroup chipGroup;
    public ViewGroup.OnHierarchyChangeListener delegateListener;

    public ChipGroupHierarchyListener(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewAdded(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && (view2 instanceof Chip)) {
            if (view2.getId() == View.NO_ID) {
                view2.setId(View.generateViewId());
            }
            Chip chip = (Chip) view2;
            CheckedStateTracker checkedStateTracker = chipGroup.u;
            ((HashMap) checkedStateTracker.chipsById).put(chip.getId(), chip);
            if (chip.isChecked()) {
                checkedStateTracker.markChecked(chip);
            }
            chip.setInternalOnCheckedChangeListener(new AppComponents(12, checkedStateTracker));
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(view, view2);
        }
    }

    @Override // android.view.ViewGroup.OnHierarchyChangeListener
    public final void onChildViewRemoved(View view, View view2) {
        ChipGroup chipGroup = this.chipGroup;
        if (view == chipGroup && (view2 instanceof Chip)) {
            CheckedStateTracker checkedStateTracker = chipGroup.u;
            ((CheckableView) view2).setInternalOnCheckedChangeListener(null);
            ((HashMap) checkedStateTracker.chipsById).remove(Integer.valueOf(view2.getId()));
            ((HashSet) checkedStateTracker.checkedIds).remove(view2.getId());
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
