/*
 * Window-insets listener that recomputes a view's padding each time insets are applied. Every side
 * gets its base padding plus the matching inset plus one shared extra amount, and the insets are
 * then consumed.
 */
package app.listeners;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class InsetPaddingListener implements OnApplyWindowInsetsListener {

    public final int left;
    public final int extra;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetPaddingListener(int left, int extra, int top, int right, int bottom) {
        this.left = left;
        this.extra = extra;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(7 | 512);
        // Example: base left 16, inset 0, extra 8 gives 24; base top 16, inset 63, extra 8 gives
        // 87.
        v.setPadding(
                left + insets.left + extra,
                top + insets.top + extra,
                right + insets.right + extra,
                bottom + insets.bottom + extra);
        // Returning CONSUMED stops these insets from being passed on to the view's children.
        return WindowInsetsCompat.CONSUMED;
    }
}
