// Stand-in for Play services' measurement flag (served only as an AAR); only the members this app calls.
package com.google.android.gms.internal.measurement;

/** A named flag of a flag source with its default value; kind 0 boolean, 1 long, 2 string. */
public final class U1_2 {
    public final Object source;
    public final String name;
    public final Object defaultValue;
    public final int kind;

    public U1_2(Object source, String name, Object defaultValue, int kind) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
        this.kind = kind;
    }
}
