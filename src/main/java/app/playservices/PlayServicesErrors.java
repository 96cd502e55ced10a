/*
 * Maps the availability codes to their names.
 */
package app.playservices;

/** Names of the Play services availability codes. */
public final class PlayServicesErrors {
    /**
     * Codes 4 to 8 have no name here and fall to the default case.
     */
    public static final int SUCCESS = 0, SERVICE_MISSING = 1, SERVICE_VERSION_UPDATE_REQUIRED = 2,
            SERVICE_DISABLED = 3, SERVICE_INVALID = 9;

    private PlayServicesErrors() {
    }

    public static String getErrorString(int status) {
        switch (status) {
            case SUCCESS: return "SUCCESS";
            case SERVICE_MISSING: return "SERVICE_MISSING";
            case SERVICE_VERSION_UPDATE_REQUIRED: return "SERVICE_VERSION_UPDATE_REQUIRED";
            case SERVICE_DISABLED: return "SERVICE_DISABLED";
            case SERVICE_INVALID: return "SERVICE_INVALID";
            // Any other code keeps its number in the text, so 5 gives UNKNOWN_ERROR_CODE(5).
            default: return "UNKNOWN_ERROR_CODE(" + status + ")";
        }
    }
}
