/*
 * Font-load callback serving two kinds of owner, chosen by kind. For a Chip, a retrieved font
 * re-applies the text and requests layout and redraw, and a failure is ignored. For a
 * TextDrawableHelper, an asynchronous retrieval or any failure marks the cached text width dirty.
 * If the helper's delegate is still present, the ChipDrawable is also told to recompute its size
 * and redraw.
 */
package ui.chip;

import com.google.android.material.chip.ChipDrawable;

import app.util.AppUtils;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.TextDrawableHelper.TextDrawableDelegate;

public final class ChipFontCallback extends AppUtils {
    /**
     * 0 means payload is a Chip; any other value means it is a TextDrawableHelper, and the casts
     * below rely on that pairing.
     */
    public final int kind;
    public final Object payload;

    public ChipFontCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onFontRetrieved(Typeface tf, boolean fontResolvedSynchronously) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.payload;
                ChipDrawable chipDrawable = chip.chipDrawable;
                // Uses the drawable's own text when it draws text itself, else the chip's current
                // text; either way the text is set again and then re-measured by requestLayout.
                chip.setText(chipDrawable.shouldDrawText ? chipDrawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A font delivered synchronously leaves the helper untouched; only an asynchronous
                // delivery marks the width dirty.
                if (fontResolvedSynchronously) {
                    return;
                } else {
                    TextDrawableHelper textDrawableHelper = (TextDrawableHelper) this.payload;
                    textDrawableHelper.textWidthDirty = true;
                    // get() may return null, in which case only the dirty flag is set; a non-null
                    // delegate is cast to ChipDrawable.
                    TextDrawableDelegate delegate = textDrawableHelper.delegate.get();
                    if (delegate != null) {
                        ChipDrawable listenerDrawable = (ChipDrawable) delegate;
                        listenerDrawable.onTextSizeChange();
                        listenerDrawable.invalidateSelf();
                    }
                    return;
                }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        switch (this.kind) {
            case 0:
                return;
            default:
                // A failure takes the same path as an asynchronous success, so the width is
                // recomputed even though no new font arrived.
                TextDrawableHelper textDrawableHelper = (TextDrawableHelper) this.payload;
                textDrawableHelper.textWidthDirty = true;
                TextDrawableDelegate delegate = textDrawableHelper.delegate.get();
                if (delegate != null) {
                    ChipDrawable listenerDrawable = (ChipDrawable) delegate;
                    listenerDrawable.onTextSizeChange();
                    listenerDrawable.invalidateSelf();
                }
                return;
        }
    }
}
