package app.font;

import android.graphics.Typeface;

import app.util.AppUtils;

import androidx.core.content.res.ResourcesCompat;

public final class FontRetrievalCallback extends ResourcesCompat.FontCallback {
    public final AppUtils callback;
    public final TextAppearance owner;

    public FontRetrievalCallback(TextAppearance owner, AppUtils callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        // The font is marked loaded before notifying, so later load calls reuse the typeface
        // instead of requesting it again.
        this.owner.fontLoaded = true;
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        // The requested textStyle is reapplied to the retrieved family.
        owner.typeface = Typeface.create(typeface, owner.textStyle);
        this.owner.fontLoaded = true;
        callback.onFontRetrieved(owner.typeface, false);
    }
}
