package ui.chip;

/** What a chip group hands to its checked-state tracker (ChipGroupDelegate). */
public interface ChipGroupCallback {
}
