package app.transmit;

import android.os.Environment;

public final class AppConstants {
    /** Root of the app's files on the shared storage (TrackingUtils.axServiceDir lies under it). */
    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Key of the licence data that the licence server sends. It is not part of this build: without
     * it no offline licence can be read, and the registration refuses.
     */
    public static final byte[] cipherKey = null;

    private AppConstants() {
    }
}
