package android.support.v4.media.session;

import com.fenmelor.axservice.data.TrackQueries;

/** The count of coordinates (Track rows) still waiting to be sent. */
public final class a_2 {
    public static int m() {
        return TrackQueries.getAll().size();
    }
}
