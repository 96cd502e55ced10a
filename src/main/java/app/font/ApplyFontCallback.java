package app.font;

import android.graphics.Typeface;

import app.util.AppUtils;

import app.core.AppComponents;

import com.google.android.material.internal.CollapsingTextHelper;

public final class ApplyFontCallback extends AppUtils {
    public final Typeface typeface;
    public final AppComponents holder;
    /**
     * Once set, both callbacks return immediately and late font results are ignored.
     */
    public boolean cancelled;

    public ApplyFontCallback(AppComponents holder, Typeface typeface) {
        this.typeface = typeface;
        this.holder = holder;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (cancelled) return;
        CollapsingTextHelper textHelper = (CollapsingTextHelper) holder.helper;
        if (textHelper.setCollapsedTypefaceInternal(typeface)) textHelper.recalculate(false);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if (cancelled) return;
        CollapsingTextHelper textHelper = (CollapsingTextHelper) holder.helper;
        if (textHelper.setCollapsedTypefaceInternal(typeface)) textHelper.recalculate(false);
    }
}
