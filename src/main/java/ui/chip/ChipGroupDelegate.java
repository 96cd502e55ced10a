/*
 * Holds a ChipGroup so it can be used through the ChipGroupCallback interface, adding no methods
 * of its own.
 */
package ui.chip;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupDelegate implements ChipGroupCallback {
    public final ChipGroup chipGroup;

    public ChipGroupDelegate(ChipGroup chipGroup) {
        this.chipGroup = chipGroup;
    }
}
