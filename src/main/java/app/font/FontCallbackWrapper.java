package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.util.AppUtils;

/**
 * Updates the paint with the new typeface, then forwards to the wrapped callback.
 */
public final class FontCallbackWrapper extends AppUtils {
    public final TextPaint paint;
    public final AppUtils callback;
    public final TextAppearance owner;
    public final Context context;

    public FontCallbackWrapper(TextAppearance owner, Context context, TextPaint paint, AppUtils typefaceCallback) {
        super();
        this.owner = owner;
        this.context = context;
        this.paint = paint;
        this.callback = typefaceCallback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before delegating, so the wrapped callback sees it already using
        // the typeface.
        this.owner.applyToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}
