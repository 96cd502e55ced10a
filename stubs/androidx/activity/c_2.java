// Stand-in for the saved-state provider lambda of androidx.activity/appcompat (served only as an AAR); only the members this app calls.
package androidx.activity;

import android.os.Bundle;

public final class c_2 {
    public final Object owner;
    public final int mode;

    public c_2(Object owner, int mode) { this.owner = owner; this.mode = mode; }

    /** saveState(): the activity keeps no extra delegate state, so the bundle is empty. */
    public Bundle a() { return new Bundle(); }
}
