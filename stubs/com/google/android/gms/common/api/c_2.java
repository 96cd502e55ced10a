// Stand-in for Play services' Api.ApiOptions (served only as an AAR); only the members this app calls.
package com.google.android.gms.common.api;

public class c_2 {
    /** NoOptions: the options of an Api that takes none. */
    public static final c_2 b = new c_2();
}
