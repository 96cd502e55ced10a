// Stand-in for Material's CheckableGroup (served only as an AAR); only the members this app calls.
package com.google.android.material.internal;

import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the group's children by id and the ids that are checked; with singleSelection, checking one unchecks
 * the other.
 */
public final class CheckableGroup {
    public final Map<Integer, CompoundButton> chipsById = new HashMap<>();
    public final Set<Integer> checkedIds = new HashSet<>();
    public boolean singleSelection;

    /** Called by the chip's internal listener on each change of its checked state. */
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            markChecked(button);
        } else if (checkedIds.remove(button.getId()) && button.isChecked()) {
            button.setChecked(false);
        }
    }

    public boolean markChecked(CompoundButton button) {
        int id = button.getId();
        if (checkedIds.contains(id)) return false;
        if (singleSelection && !checkedIds.isEmpty()) {
            CompoundButton previous = chipsById.get(checkedIds.iterator().next());
            if (previous != null) onCheckedChanged(previous, false);
        }
        checkedIds.add(id);
        if (!button.isChecked()) button.setChecked(true);
        return true;
    }
}
