// Stand-in for Material's password-toggle end icon delegate (short name, served only as an AAR); only the members this app calls.
package W2;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class v_2 {
    public final TextInputLayout a;

    public v_2(TextInputLayout a) {
        this.a = a;
    }

    /** True while the text is masked. */
    public static boolean d(v_2 delegate) {
        EditText editText = delegate.a.getEditText();
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
