// Stand-in for AndroidX core's ContentInfoCompat.BuilderCompat (served only as an AAR); only the members this app calls.
package viewcompat;

import android.net.Uri;
import android.os.Bundle;

/**
 * build() gives the payload that ViewCompatStorage.performReceive hands to the view: an
 * android.view.ContentInfo from API 31 on.
 */
public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
