// Stand-in for Play services' ListenerHolder.ListenerKey (served only as an AAR): the same listener
// object under the same type name is the same key.
package com.google.android.gms.common.api.internal;

public final class l_2 {
    public final Object a;
    public final String b;

    public l_2(Object listener, String type) { this.a = listener; this.b = type; }

    @Override public boolean equals(Object o) {
        return o instanceof l_2 && ((l_2) o).a == a && ((l_2) o).b.equals(b);
    }

    @Override public int hashCode() { return System.identityHashCode(a) * 31 + b.hashCode(); }
}
