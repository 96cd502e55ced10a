// Stand-in for androidx.core.view.ContentInfoCompat's builders (androidx.core, served only as an AAR); only the members this app calls.
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class ContentInfoCompat {
    /**
     * build() gives the payload that ViewCompat.performReceiveContent hands to the view: an
     * android.view.ContentInfo from API 31 on.
     */
    public interface BuilderCompat {
        void setLinkUri(Uri linkUri);

        void setExtras(Bundle extras);

        Object build();
    }

    /** The builder before API 31. */
    public static final class BuilderCompatImpl implements BuilderCompat {
        public ClipData clip;
        public int source;
        public Uri linkUri;
        public Bundle extras;

        @Override
        public void setLinkUri(Uri linkUri) {
            this.linkUri = linkUri;
        }

        @Override
        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public Object build() {
            return this;
        }
    }
}
