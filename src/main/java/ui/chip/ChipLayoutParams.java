/*
 * Margin-aware layout params that add no fields; the three constructors copy existing params, read
 * them from XML attributes, or take a width and height.
 */
package ui.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ChipLayoutParams extends ViewGroup.MarginLayoutParams {
    public ChipLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ChipLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChipLayoutParams(int width, int height) {
        super(width, height);
    }
}
