package ui.chip;

import L2.e_2;

import app.util.AppUtils;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import internal.StateHolder;
import internal.StateListener;

public final class ChipFontCallback extends AppUtils {
    public final int kind;
    public final Object payload;

    public ChipFontCallback(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void applyTypeface(Typeface tf, boolean fallbackUsed) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.payload;
                e_2 chipDrawable = chip.n;
                chip.setText(chipDrawable.N0 ? chipDrawable.P : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                if (fallbackUsed) {
                    return;
                } else {
                    StateHolder stateHolder = (StateHolder) this.payload;
                    stateHolder.dirty = true;
                    StateListener stateListener = (StateListener) stateHolder.ref.get();
                    if (stateListener != null) {
                        e_2 listenerDrawable = (e_2) stateListener;
                        listenerDrawable.t();
                        listenerDrawable.invalidateSelf();
                    }
                    return;
                }
        }
    }

    @Override
    public final void setMode(int mode) {
        switch (this.kind) {
            case 0:
                return;
            default:
                StateHolder stateHolder = (StateHolder) this.payload;
                stateHolder.dirty = true;
                StateListener stateListener = (StateListener) stateHolder.ref.get();
                if (stateListener != null) {
                    e_2 listenerDrawable = (e_2) stateListener;
                    listenerDrawable.t();
                    listenerDrawable.invalidateSelf();
                }
                return;
        }
    }
}
