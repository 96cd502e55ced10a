// Stand-in for Material's text-field IconHelper (served only as an AAR); only the members this app calls.
package com.google.android.material.textfield;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

public final class IconHelper {
    /** Tints the icon with the colour for the layout's current drawable state. */
    public static void refreshIconDrawableState(TextInputLayout layout, ImageButton icon, ColorStateList tint) {
        Drawable drawable = icon == null ? null : icon.getDrawable();
        if (drawable == null || tint == null || !tint.isStateful()) return;
        drawable = drawable.mutate();
        drawable.setTintList(ColorStateList.valueOf(tint.getColorForState(layout.getDrawableState(), tint.getDefaultColor())));
        icon.setImageDrawable(drawable);
    }
}
