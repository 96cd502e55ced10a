// Stand-in for Material's clear-text end icon delegate (short name, served only as an AAR); only the members this app calls.
package W2;

import com.google.android.material.textfield.TextInputLayout;

public final class g_2 {
    public final TextInputLayout a;

    public g_2(TextInputLayout a) {
        this.a = a;
    }
}
