// Stand-in for Material's dropdown-menu end icon delegate (short name, served only as an AAR); only the members this app calls.
package W2;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

public final class o_2 {
    public final TextInputLayout a;

    public o_2(TextInputLayout a) {
        this.a = a;
    }

    /** Shows the dropdown, or hides it when it is showing. */
    public static void d(o_2 delegate, AutoCompleteTextView view) {
        if (view == null) return;
        if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.requestFocus();
            view.showDropDown();
        }
    }
}
