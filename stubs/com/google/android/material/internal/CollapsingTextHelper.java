// Stand-in for Material's CollapsingTextHelper (served only as an AAR); only the members this app calls.
package com.google.android.material.internal;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

public final class CollapsingTextHelper {
    public final View view;
    public final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public Typeface typeface;

    public CollapsingTextHelper(View view) {
        this.view = view;
    }

    /** Sets the typeface; true when it changed. */
    public boolean setCollapsedTypefaceInternal(Typeface typeface) {
        if (typeface == null || typeface == this.typeface) return false;
        this.typeface = typeface;
        return true;
    }

    /** Recalculates the text with the current typeface and redraws the view. */
    public void recalculate(boolean force) {
        paint.setTypeface(typeface);
        view.requestLayout();
        view.invalidate();
    }
}
