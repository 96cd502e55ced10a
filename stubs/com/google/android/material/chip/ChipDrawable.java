// Stand-in for Material's ChipDrawable (served only as an AAR); only the members this app calls: the chip's rounded background, its close icon and text flags.
package com.google.android.material.chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;

public class ChipDrawable extends Drawable implements TextDrawableDelegate {
    /** The close icon is visible. */
    public boolean closeIconVisible;
    /** The drawable, not the chip's TextView, draws the text. */
    public boolean shouldDrawText;
    public CharSequence text = "";
    public Drawable closeIcon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChipDrawable() {
        paint.setColor(0xFFE0E0E0);
    }

    /** The text size or font changed: the owner measures again. */
    @Override
    public void onTextSizeChange() {
        if (getCallback() instanceof View) ((View) getCallback()).requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
