// Stand-in for Material's Chip (served only as an AAR); only the members this app calls.
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.material.internal.MaterialCheckable;
import ui.chip.ChipAccessibilityHelper;
import ui.chip.ChipOutlineProvider;

public class Chip extends CheckBox implements MaterialCheckable {
    /** Bounds of a virtual view that is not shown. */
    public static final Rect EMPTY_BOUNDS = new Rect();

    /** The chip drawable (background, close icon). */
    public ChipDrawable chipDrawable;
    /** Close icon click listener. */
    public View.OnClickListener onCloseIconClickListener;
    public CharSequence closeIconContentDescription;
    private CompoundButton.OnCheckedChangeListener internalListener;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipDrawable = new ChipDrawable();
        setBackground(chipDrawable);
        setOutlineProvider(new ChipOutlineProvider(this));
        setAccessibilityDelegate(new ChipAccessibilityHelper(this, this));
    }

    /** Touch bounds of the close icon: the square at the chip's end. */
    public static Rect getCloseIconTouchBoundsInt(Chip chip) {
        int w = chip.getWidth(), h = chip.getHeight();
        return new Rect(Math.max(0, w - h), 0, w, h);
    }

    /** Has a close icon. */
    public boolean hasCloseIcon() {
        return chipDrawable != null && chipDrawable.closeIcon != null;
    }

    public CharSequence getCloseIconContentDescription() {
        return closeIconContentDescription;
    }

    @Override
    public void setInternalOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        internalListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && internalListener != null) internalListener.onCheckedChanged(this, checked);
    }
}
