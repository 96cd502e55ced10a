// Stand-in for Play services' ResolvableApiException (served only as an AAR): a failure the user can fix.
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode, String message) { super(statusCode, message); }
}
