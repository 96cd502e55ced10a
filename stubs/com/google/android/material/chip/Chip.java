// Stand-in for Material's Chip (served only as an AAR); only the members this app calls.
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import L2.e_2;
import internal.CheckableView;
import ui.chip.ChipAccessibilityHelper;
import ui.chip.ChipOutlineProvider;

public class Chip extends CheckBox implements CheckableView {
    /** Bounds of a virtual view that is not shown. */
    public static final Rect F = new Rect();

    /** The chip drawable (background, close icon). */
    public e_2 n;
    /** Close icon click listener. */
    public View.OnClickListener q;
    public CharSequence closeIconContentDescription;
    private CompoundButton.OnCheckedChangeListener internalListener;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        n = new e_2();
        setBackground(n);
        setOutlineProvider(new ChipOutlineProvider(this));
        setAccessibilityDelegate(new ChipAccessibilityHelper(this, this));
    }

    /** Touch bounds of the close icon: the square at the chip's end. */
    public static Rect a(Chip chip) {
        int w = chip.getWidth(), h = chip.getHeight();
        return new Rect(Math.max(0, w - h), 0, w, h);
    }

    /** Has a close icon. */
    public boolean c() {
        return n != null && n.closeIcon != null;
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
