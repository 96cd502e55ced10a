// Stand-in for a local broadcast record under Play services' internal short name (served only as an AAR); only the members this app calls.
package com.google.android.gms.internal.measurement;

import android.content.Intent;

import java.util.ArrayList;

/** One queued broadcast: the intent (n) and the receiver records it goes to (o). */
public final class O1_2 {
    public final Intent n;
    public final ArrayList<?> o;

    public O1_2(Intent intent, ArrayList<?> receivers) {
        this.n = intent;
        this.o = receivers;
    }
}
