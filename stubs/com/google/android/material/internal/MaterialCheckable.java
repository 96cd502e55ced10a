// Stand-in for Material's MaterialCheckable (served only as an AAR); only the members this app calls.
package com.google.android.material.internal;

import android.widget.CompoundButton;

public interface MaterialCheckable {
    /** The group's own listener, told of every change of the checked state. */
    void setInternalOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);
}
