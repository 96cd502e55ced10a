// Stand-in for Material's TextDrawableHelper.TextDrawableDelegate (served only as an AAR).
package internal;

public interface StateListener {
    /** The text's size or font changed. */
    void t();
}
