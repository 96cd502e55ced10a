// Stand-in for Material's DropdownMenuEndIconDelegate (served only as an AAR); only the members this app calls.
package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;

public final class DropdownMenuEndIconDelegate {
    public final TextInputLayout textInputLayout;

    public DropdownMenuEndIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    /** Shows the dropdown, or hides it when it is showing. */
    public void showHideDropdown(AutoCompleteTextView view) {
        if (view == null) return;
        if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.requestFocus();
            view.showDropDown();
        }
    }
}
