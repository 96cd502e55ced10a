package app.playservices;

/** The lowest Google Play services version the app's location clients need. */
public final class PlayServicesRequest {
    public static final int PLAY_SERVICES_REQUEST = 12451000;

    private PlayServicesRequest() {
    }
}
