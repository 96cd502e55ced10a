// Stand-in for androidx.core.graphics.Insets (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.graphics;

public final class Insets {
    public final int left, top, right, bottom;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom;
    }

    public static Insets of(android.graphics.Insets i) { return new Insets(i.left, i.top, i.right, i.bottom); }
}
