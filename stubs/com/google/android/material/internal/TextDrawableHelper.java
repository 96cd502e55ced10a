// Stand-in for Material's TextDrawableHelper (served only as an AAR); only the members this app calls.
package com.google.android.material.internal;

import java.lang.ref.WeakReference;

public final class TextDrawableHelper {
    /** The text width must be measured again. */
    public boolean textWidthDirty = true;
    public final WeakReference<TextDrawableDelegate> delegate;

    public TextDrawableHelper(TextDrawableDelegate delegate) {
        this.delegate = new WeakReference<>(delegate);
    }

    public interface TextDrawableDelegate {
        /** The text's size or font changed. */
        void onTextSizeChange();
    }
}
