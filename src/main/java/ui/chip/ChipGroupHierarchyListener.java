package ui.chip;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.core.AppComponents;

import com.google.android.material.internal.MaterialCheckable;
import com.google.android.material.internal.CheckableGroup;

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
            CheckableGroup checkableGroup = chipGroup.checkableGroup;
            ((HashMap) checkableGroup.chipsById).put(chip.getId(), chip);
            if (chip.isChecked()) {
                checkableGroup.markChecked(chip);
            }
            chip.setInternalOnCheckedChangeListener(new AppComponents(12, checkableGroup));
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
            CheckableGroup checkableGroup = chipGroup.checkableGroup;
            ((MaterialCheckable) view2).setInternalOnCheckedChangeListener(null);
            ((HashMap) checkableGroup.chipsById).remove(Integer.valueOf(view2.getId()));
            ((HashSet) checkableGroup.checkedIds).remove(view2.getId());
        }
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegateListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(view, view2);
        }
    }
}
