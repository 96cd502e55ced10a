// Stand-in for a Play services internal (served only as an AAR): the owner of the "update Play
// services" dialog; n is the dialog, o the lifecycle fragment holding the resolution.
package com.google.android.gms.common.api.internal;

public class w_2 {
    public Object n;
    public Object o;
}
