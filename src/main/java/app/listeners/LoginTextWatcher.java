/*
 * Text watcher for the login fields that hides the login logo after every text change, in every
 * mode; the before and during callbacks do nothing.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenmelor.axservice.view.LoginActivity;

final public class LoginTextWatcher implements TextWatcher
{
    public final int mode;
    public final LoginActivity activity;

    /**
     * The mode is kept, but all three branches call hideLogo with the same activity.
     */
    public LoginTextWatcher(LoginActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void afterTextChanged(Editable s)
    {
        switch (mode)
        {
            case 0:
                LoginActivity.hideLogo(this.activity);
                break;

            case 1:
                LoginActivity.hideLogo(this.activity);
                break;

            default:
                LoginActivity.hideLogo(this.activity);
                break;
        }
    }
}
