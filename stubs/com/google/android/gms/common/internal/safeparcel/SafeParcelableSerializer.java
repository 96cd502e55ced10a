// Stand-in for Play services' SafeParcelableSerializer (served only as an AAR); only the members this app calls.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelableSerializer {
    /** The bytes of a marshalled parcel back to the object. */
    public static <T> T deserializeFromBytes(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
