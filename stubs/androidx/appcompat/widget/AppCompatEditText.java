// Stand-in for AppCompat's AppCompatEditText (served only as an AAR); only the members this app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import ui.input.ContentInputConnection;
import ui.input.EditorHolder;

/**
 * As in AppCompat, an editor that accepts content gets its input connection wrapped so that content committed
 * by the IME reaches the view's receive-content listener.
 */
public class AppCompatEditText extends EditText {
    public AppCompatEditText(Context context) {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        String[] mimeTypes = getReceiveContentMimeTypes();
        if (ic == null || mimeTypes == null) return ic;
        outAttrs.contentMimeTypes = mimeTypes;
        return new ContentInputConnection(ic, new EditorHolder(this));
    }
}
