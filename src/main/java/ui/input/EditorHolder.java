package ui.input;

import android.view.View;

/** The editor whose input connection ContentInputConnection wraps; committed content is handed to it. */
public final class EditorHolder {
    public final View editText;

    public EditorHolder(View editText) {
        this.editText = editText;
    }
}
