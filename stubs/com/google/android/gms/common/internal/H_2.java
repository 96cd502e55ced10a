// Stand-in for Play services' Preconditions (served only as an AAR); only the members this app calls.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class H_2 {
    private H_2() {
    }

    /** checkNotEmpty: the string itself, or IllegalArgumentException when null or empty. */
    public static String f(String value) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }

    /** checkNotEmpty with a message. */
    public static String g(String value, Object message) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(String.valueOf(message));
        return value;
    }

    /** checkNotNull with a message. */
    public static <T> T k(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }
}
