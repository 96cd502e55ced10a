// Stand-in for a Play services internal (served only as an AAR): a lifecycle fragment; p is its callback.
package com.google.android.gms.common.api.internal;

public class S_2 {
    public Object p;
}
