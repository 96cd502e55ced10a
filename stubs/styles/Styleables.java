// Stand-in for the text appearance styleables that Material/AppCompat's AAR resources generate (not served here); only the arrays this app reads.
package styles;

import android.R;

/**
 * Attribute ids ascend as obtainStyledAttributes needs. The library's own attributes at 11-15 are taken by
 * their platform counterparts: 12 (the font) is android:font and 14 (read and dropped) android:textFontWeight.
 */
public final class Styleables {
    public static final int[] TEXT_APPEARANCE = {
            R.attr.textSize, R.attr.typeface, R.attr.textStyle, R.attr.textColor, R.attr.textColorHint,
            R.attr.textColorLink, R.attr.shadowColor, R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowRadius,
            R.attr.fontFamily, R.attr.elegantTextHeight, R.attr.font, R.attr.fontVariationSettings,
            R.attr.textFontWeight, R.attr.textLocale};

    public static final int[] LETTER_SPACING_APPEARANCE = {R.attr.letterSpacing};
}
