/*
 * Click listener that flips an input between input types 129 and 145 and swaps the eye icon to
 * match.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenmelor.axservice.R;

public final class PasswordToggleListener implements View.OnClickListener {

    public final EditText input;
    public final ImageButton toggleButton;

    public PasswordToggleListener(EditText input, ImageButton toggleButton) {
        this.input = input;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // Any type other than 129 is switched to 129 and gets the closed eye.
        if (input.getInputType() == 129) {
            input.setInputType(145);
            toggleButton.setImageResource(R.drawable.ic_eye_open);
        } else {
            input.setInputType(129);
            toggleButton.setImageResource(R.drawable.ic_eye_closed);
        }

        // Moves the cursor to the end of the text after the switch.
        input.setSelection(input.getText().length());
    }
}
