// Stand-in for Play services' client version constant (served only as an AAR); only the members this app calls.
package playservices;

public final class ClientVersion {
    /** GOOGLE_PLAY_SERVICES_VERSION_CODE of the client library. */
    public static final int code = 12451000;
}
