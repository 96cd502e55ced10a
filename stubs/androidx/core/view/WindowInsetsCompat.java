// Stand-in for androidx.core.view.WindowInsetsCompat (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) { this.insets = insets; }

    /** The compat type bits match the platform's. */
    public Insets getInsets(int typeMask) { return Insets.of(insets.getInsets(typeMask)); }

    public WindowInsets toWindowInsets() { return insets; }
}
