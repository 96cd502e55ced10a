// Stand-in for the context-available listener lambda of androidx.activity/appcompat (served only as an AAR); only the members this app calls.
package androidx.activity;

import android.content.Context;

public final class d_2 {
    public final Object owner;
    public final int mode;
    public Context context;

    public d_2(Object owner, int mode) { this.owner = owner; this.mode = mode; }

    /** onContextAvailable(context): called before onCreate. */
    public void a(Context context) { this.context = context; }
}
