// Stand-in for Material's TextInputLayout (served only as an AAR); only the members this app calls.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    /** The end icon and its tint. */
    public ImageButton endIconView;
    public ColorStateList endIconTintList;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first EditText child. */
    public EditText getEditText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        }
        return null;
    }
}
