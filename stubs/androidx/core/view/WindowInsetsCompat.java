// Stand-in for androidx.core.view.WindowInsetsCompat (androidx.core, served only as an AAR); only the members this app calls.
package K;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    /** The platform insets. */
    public final WindowInsets b;
    public final Impl a;

    public WindowInsetsCompat(WindowInsets insets) { b = insets; a = new Impl(insets); }

    public static final class Impl {
        final WindowInsets insets;
        Impl(WindowInsets insets) { this.insets = insets; }
        /** getInsets(typeMask): the compat type bits match the platform's. */
        public C.Insets f(int typeMask) { return C.Insets.of(insets.getInsets(typeMask)); }
    }
}
