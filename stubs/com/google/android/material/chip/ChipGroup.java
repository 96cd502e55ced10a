// Stand-in for Material's ChipGroup (served only as an AAR); only the members this app calls.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.internal.CheckableGroup;
import ui.chip.ChipGroupHierarchyListener;
import ui.chip.ChipLayoutParams;

/** Lays the chips out in rows and keeps their checked state through the hierarchy listener. */
public class ChipGroup extends ViewGroup {
    public final CheckableGroup checkableGroup = new CheckableGroup();
    private final ChipGroupHierarchyListener passThrough = new ChipGroupHierarchyListener(this);

    public ChipGroup(Context context) {
        this(context, null);
    }

    /**
     * Attributes such as singleSelection or chip spacing are not read from attrs in this stub,
     * unlike Material's ChipGroup, which applies them.
     */
    public ChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnHierarchyChangeListener(passThrough);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        passThrough.delegateListener = listener;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ChipLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ChipLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ChipLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ChipLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int max = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) measureChildWithMargins(getChildAt(i), widthSpec, 0, heightSpec, 0);
        int[] size = flow(max, false);
        setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places the visible children in rows no wider than max; returns the used width and height. */
    private int[] flow(int max, boolean place) {
        // In this stub rows have no gap between chips or between lines and always fill left to
        // right, unlike Material's ChipGroup, which adds its chip spacing and mirrors rows in
        // right-to-left layouts.
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > max) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x + lp.leftMargin, top = getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            width = Math.max(width, x);
        }
        return new int[]{width, y + rowHeight};
    }
}
