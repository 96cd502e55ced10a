// Stand-in for Material's PasswordToggleEndIconDelegate (served only as an AAR); only the members this app calls.
package com.google.android.material.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public final class PasswordToggleEndIconDelegate {
    public final TextInputLayout textInputLayout;

    public PasswordToggleEndIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    /** True while the text is masked. */
    public boolean hasPasswordTransformation() {
        EditText editText = textInputLayout.getEditText();
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
