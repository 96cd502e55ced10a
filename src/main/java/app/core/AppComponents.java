package app.core;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.widget.CompoundButton;

import com.google.android.material.internal.CheckableGroup;
import androidx.core.view.ContentInfoCompat;

/**
 * A small holder that several parts share, told apart by kind:
 * 9 the application's components (MyApp.settings: the licence page loader, a state),
 * 7 and 8 the wrappers of an IME's InputContentInfo (payload is the wrapped value),
 * 12 a chip group's listener of its chips' checked state (payload is the group's tracker),
 * and, made from a ClipData, the builder of the content a view receives (API 31 and later).
 * The font callbacks hold their text helper in it.
 */
public final class AppComponents implements ContentInfoCompat.BuilderCompat, CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public Object payload;
    public Object state;
    public Object pageLoader;
    public Object helper;
    private final ContentInfo.Builder contentBuilder;

    public AppComponents(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.contentBuilder = null;
    }

    public AppComponents(ClipData clip, int source) {
        this.kind = 2;
        this.payload = clip;
        this.contentBuilder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        contentBuilder.setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        contentBuilder.setExtras(extras);
    }

    @Override
    public Object build() {
        return contentBuilder.build();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ((CheckableGroup) payload).onCheckedChanged(button, checked);
    }
}
