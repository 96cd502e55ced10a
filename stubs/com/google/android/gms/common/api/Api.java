// Stand-in for Play services' Api (served only as an AAR); only the members this app calls.
package com.google.android.gms.common.api;

public final class Api {
    public static class ApiOptions {
        /** The options of an Api that takes none. */
        public static final ApiOptions NO_OPTIONS = new ApiOptions();
    }
}
