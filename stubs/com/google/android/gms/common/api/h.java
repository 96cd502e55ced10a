// Stand-in for Play services' GoogleApi.Settings (served only as an AAR); only the members this app calls.
package com.google.android.gms.common.api;

public final class h {
    /** DEFAULT_SETTINGS: callbacks on the main looper. */
    public static final h c = new h(android.os.Looper.getMainLooper());
    public final android.os.Looper looper;

    public h(android.os.Looper looper) { this.looper = looper; }
}
