/*
 * Input-connection wrapper that routes rich content committed by an input method into the editor's
 * receive-content pipeline. commitContent requests read permission when the flags ask for it and
 * builds a ClipData from the content's description and URI. That clip goes with the link URI and
 * extras to ViewCompat.performReceiveContent on the owner's editText. Only a failed permission
 * request or content the editor hands back unconsumed is passed on to the wrapped connection.
 */
package ui.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.AppComponents;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final EditorHolder owner;

    public ContentInputConnection(InputConnection inputConnection, EditorHolder editorHolder) {
        // Passing false makes the wrapper immutable, so setTarget cannot swap the wrapped
        // connection.
        super(inputConnection, false);
        this.owner = editorHolder;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        InputContentInfo inputContentInfo2;
        // The info is boxed twice in AppComponents (kinds 8 and 7); each later read unwraps
        // holder.payload.payload back to the same InputContentInfo.
        AppComponents holder = inputContentInfo == null ? null : new AppComponents(8, new AppComponents(7, inputContentInfo));
        EditorHolder editorHolder = this.owner;
        Bundle extras;
        // Flag bit 1 is the grant-read-URI-permission flag; only then is a read grant requested
        // before the content is handed on.
        if ((flags & 1) != 0) {
            try {
                ((InputContentInfo) ((AppComponents) holder.payload).payload).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // If the grant cannot be obtained, the editor is skipped and the wrapped
                // connection receives the commit unchanged.
                return super.commitContent(inputContentInfo, flags, bundle);
            }
            inputContentInfo2 = (InputContentInfo) ((AppComponents) holder.payload).payload;
            // The caller's bundle is copied, not modified, and the content info is stored under
            // the androidx key so a receiver can reach it.
            if (bundle == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(bundle);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo2);
        } else {
            extras = bundle;
        }
        ClipData clipData = new ClipData(((InputContentInfo) ((AppComponents) holder.payload).payload).getDescription(), new ClipData.Item(((InputContentInfo) ((AppComponents) holder.payload).payload).getContentUri()));
        ContentInfoCompat.BuilderCompat contentInfoCompatBuilderImpl;
        // From Android 12 the builder comes from AppComponents; older versions fill the compat
        // builder's clip and source fields directly, with source 2 marking input-method content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentInfoCompatBuilderImpl = new AppComponents(clipData, 2);
        } else {
            ContentInfoCompat.BuilderCompatImpl builderImpl = new ContentInfoCompat.BuilderCompatImpl();
            contentInfoCompatBuilderImpl = builderImpl;
            builderImpl.clip = clipData;
            builderImpl.source = 2;
        }
        contentInfoCompatBuilderImpl.setLinkUri(((InputContentInfo) ((AppComponents) holder.payload).payload).getLinkUri());
        contentInfoCompatBuilderImpl.setExtras(extras);
        // performReceiveContent returns whatever was not consumed; null means the editor took all
        // of it, so the commit is reported as handled.
        if (ViewCompat.performReceiveContent((AppCompatEditText) editorHolder.editText, contentInfoCompatBuilderImpl.build()) == null) {
            return true;
        }
        // Leftover content falls back to the wrapped connection with the original arguments.
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
