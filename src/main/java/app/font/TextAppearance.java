package app.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.util.AppUtils;
import app.util.ParcelTaskUtils;

import androidx.core.content.res.ResourcesCompat;

import app.device.DeviceInfo;

import styles.Styleables;

/**
 * Reads text appearance attributes once in the constructor. The typeface is resolved lazily. Once
 * fontLoaded is true, no further load is attempted.
 */
public final class TextAppearance {
    public boolean fontLoaded;
    public final String fontName;
    public final int fontResId;
    public final int fontFamily;
    public final ColorStateList shadowColor;
    public final ColorStateList textColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public float textSize;
    public final int textStyle;
    public Typeface typeface;

    public TextAppearance(Context context, int styleRes) {
        this.fontLoaded = false;
        TypedArray obtainedTypedArray = context.obtainStyledAttributes(styleRes, Styleables.TEXT_APPEARANCE);
        // Text size is 0 when the style does not set it.
        this.textSize = obtainedTypedArray.getDimension(0, 0.0f);
        this.textColor = DeviceInfo.getColorStateList(context, obtainedTypedArray, 3);
        DeviceInfo.getColorStateList(context, obtainedTypedArray, 4);
        DeviceInfo.getColorStateList(context, obtainedTypedArray, 5);
        this.textStyle = obtainedTypedArray.getInt(2, 0);
        // Default 1 resolves to SANS_SERIF in ensureTypeface.
        this.fontFamily = obtainedTypedArray.getInt(1, 1);
        // Prefer the font attribute at index 12, falling back to index 10.
        int fontIndex = 10;
        if (obtainedTypedArray.hasValue(12)) {
            fontIndex = 12;
        }
        // Both the id and the name come from the same index. The id is 0 when the attribute is not
        // a resource reference.
        this.fontResId = obtainedTypedArray.getResourceId(fontIndex, 0);
        this.fontName = obtainedTypedArray.getString(fontIndex);
        obtainedTypedArray.getBoolean(14, false);
        this.shadowColor = DeviceInfo.getColorStateList(context, obtainedTypedArray, 6);
        this.shadowDx = obtainedTypedArray.getFloat(7, 0.0f);
        this.shadowDy = obtainedTypedArray.getFloat(8, 0.0f);
        this.shadowRadius = obtainedTypedArray.getFloat(9, 0.0f);
        // The first array is recycled before the second is obtained.
        obtainedTypedArray.recycle();
        TypedArray letterSpacingTypedArray = context.obtainStyledAttributes(styleRes, Styleables.LETTER_SPACING_APPEARANCE);
        // Kept separately so that an explicit 0 can be told apart from an unset value.
        this.hasLetterSpacing = letterSpacingTypedArray.hasValue(0);
        this.letterSpacing = letterSpacingTypedArray.getFloat(0, 0.0f);
        letterSpacingTypedArray.recycle();
    }

    /**
     * After this call typeface is never null. The font name is tried first, then the generic
     * family.
     */
    public final void ensureTypeface() {
        if (this.typeface == null) {
            String string = this.fontName;
            if (string != null) {
                this.typeface = Typeface.create(string, this.textStyle);
            }
        }
        if (this.typeface == null) {
            // Fall back to the generic family chosen by the typeface attribute.
            switch (this.fontFamily) {
                default: {
                    this.typeface = Typeface.DEFAULT;
                    break;
                }
                case 3: {
                    this.typeface = Typeface.MONOSPACE;
                    break;
                }
                case 2: {
                    this.typeface = Typeface.SERIF;
                    break;
                }
                case 1: {
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                }
            }
            // The generic family gets the requested textStyle applied too.
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    /**
     * Synchronous load. Failures fall back to ensureTypeface. It always returns a non-null
     * typeface and sets fontLoaded. A restricted context skips the resource lookup.
     */
    public final Typeface loadTypeface(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) try {
            Typeface typeface = ResourcesCompat.getFont(context, this.fontResId);
            this.typeface = typeface;
            // getFont may return null; ensureTypeface below fills the gap.
            if (typeface != null) {
                this.typeface = Typeface.create(typeface, this.textStyle);
            }
        }
        catch (UnsupportedOperationException unsupportedOperationException) {}
        catch (Resources.NotFoundException notFoundException) {
        }
        catch (Exception exception) {
            // Missing or unsupported fonts fall back silently. Only other errors are logged.
            Log.d("TextAppearance", "Error loading font " + this.fontName, exception);
        }
        this.ensureTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    /**
     * True only when fontResId is non-zero, the context is not restricted, and loadFont returns a
     * typeface.
     */
    public final boolean hasFontResource(Context context) {
        int resId = this.fontResId;
        Typeface typeface = null;
        if (resId != 0) {
            if (!context.isRestricted()) {
                typeface = ResourcesCompat.loadFont(context, resId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    /**
     * If the font is available now, it is applied directly. Otherwise the paint gets the fallback
     * at once, and the async load reapplies the font when it arrives.
     */
    public final void applyFont(Context context, TextPaint textPaint, AppUtils appUtils) {
        if (this.hasFontResource(context)) {
            this.applyToPaint(context, textPaint, this.loadTypeface(context));
        } else {
            this.ensureTypeface();
            this.applyToPaint(context, textPaint, this.typeface);
            this.loadFontAsync(context, new FontCallbackWrapper(this, context, textPaint, appUtils));
        }
    }

    public final void applyToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        Typeface adjusted = ParcelTaskUtils.adjustFontWeight(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // Styles requested but not provided by the typeface are simulated on the paint.
        int missingStyle = ~typeface.getStyle() & this.textStyle;
        textPaint.setFakeBoldText((missingStyle & 1) != 0);
        float skew = ((missingStyle & 2) != 0) ? -0.25f : 0.0f;
        textPaint.setTextSkewX(skew);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    public final void loadFontAsync(Context context, AppUtils typefaceCallback) {
        if (this.hasFontResource(context)) {
            this.loadTypeface(context);
        } else {
            this.ensureTypeface();
        }
        int resId = this.fontResId;
        if (resId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            // Synchronous path: the callback runs immediately with fontResolvedSynchronously = true.
            typefaceCallback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            FontRetrievalCallback fontRetrievalCallback = new FontRetrievalCallback(this, typefaceCallback);
            if (context.isRestricted()) {
                // A restricted context reports failure through the callback instead of loading.
                fontRetrievalCallback.callbackFailAsync(-4, null);
                return;
            }
            ResourcesCompat.loadFont(context, resId, new TypedValue(), 0, fontRetrievalCallback, false, false);
        }
        catch (Resources.NotFoundException notFoundException) {
            // Both failure paths mark the font loaded, so it is not retried, and report distinct
            // reasons.
            this.fontLoaded = true;
            typefaceCallback.onFontRetrievalFailed(1);
        }
        catch (Exception exception) {
            Log.d("TextAppearance", "Error loading font " + this.fontName, exception);
            this.fontLoaded = true;
            typefaceCallback.onFontRetrievalFailed(-3);
        }
        return;
    }

    public final void updateDrawState(Context context, TextPaint textPaint, AppUtils appUtils) {
        this.applyFont(context, textPaint, appUtils);
        ColorStateList textColor = this.textColor;
        // Opaque black (0xFF000000) is used when no text color is set. The shadow defaults to
        // transparent 0.
        int textColorValue = textColor != null ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor()) : -16777216;
        textPaint.setColor(textColorValue);
        ColorStateList shadowColor = this.shadowColor;
        int shadowColorValue = shadowColor != null ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColorValue);
    }
}
