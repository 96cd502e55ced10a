/*
 * Checks that an AppCompatEditText with an image receive-content listener hands out a
 * ContentInputConnection. It also checks that commitContent turns the input method's content into
 * a ContentInfo delivered to that listener. A commit without flags and one with the
 * read-permission flag are compared.
 */
package ui.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentInputConnectionTest {
    @Test
    public void committedContentReachesTheEditorsReceiver() {
        AppCompatEditText editText = new AppCompatEditText(RuntimeEnvironment.getApplication());
        List<ContentInfo> received = new ArrayList<>();
        // Returning null consumes the whole payload, and each payload is collected for the checks
        // below.
        editText.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        InputConnection connection = editText.onCreateInputConnection(new EditorInfo());
        assertTrue(connection instanceof ContentInputConnection);

        Uri uri = Uri.parse("content://com.fenmelor.axservice.test/foto.png");
        Uri link = Uri.parse("https://example.com/foto");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("foto", new String[]{"image/png"}), link);
        // The plain commit returns true. Its payload carries the input-method source, the content
        // URI as the first clip item, the link URI, and no extras.
        assertTrue(connection.commitContent(info, 0, null));
        ContentInfo plain = received.get(0);
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, plain.getSource());
        assertEquals(uri, plain.getClip().getItemAt(0).getUri());
        assertEquals(link, plain.getLinkUri());
        assertNull(plain.getExtras());

        // With the read-permission flag the permission is asked for and the info travels in the extras.
        assertTrue(connection.commitContent(info, InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null));
        // The second payload carries the very same InputContentInfo object in its extras, under
        // the AndroidX key.
        assertSame(info, received.get(1).getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }
}
