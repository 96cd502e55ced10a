// Stand-in for Material's ClearTextEndIconDelegate (served only as an AAR); only the members this app calls.
package com.google.android.material.textfield;

public final class ClearTextEndIconDelegate {
    public final TextInputLayout textInputLayout;

    public ClearTextEndIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
