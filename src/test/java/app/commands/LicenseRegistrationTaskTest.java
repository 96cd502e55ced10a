/*
 * Runs LicenseRegistrationTask's onPreExecute, doInBackground and onPostExecute by hand, in that
 * order and on the test thread, for two setups where nothing can be reached. Both must end
 * refused, with a placeholder user code, a non-empty status message, the progress bar gone and the
 * button clickable again.
 */
package app.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.DeviceInfo;

/** Job 2: without a licence server to answer, the registration refuses and stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRegistrationTaskTest {
    /**
     * The views are fields, so assertRefused inspects the same button, progress bar and status
     * text that the task was given.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Button button = new Button(context);
    private final ProgressBar progress = new ProgressBar(context);
    private final TextView status = new TextView(context);

    /**
     * Only online and url vary between the two tests; the codes and the three fresh edit fields
     * are fixed sample inputs.
     */
    private LicenseRegistrationTask task(boolean online, String url) {
        return new LicenseRegistrationTask("acme", "123", "k9", button, progress, status,
                new EditText(context), new EditText(context), new EditText(context), context, online, url);
    }

    private void assertRefused(LicenseRegistrationTask task) {
        // The button must become unclickable as soon as work starts, before the background step
        // runs.
        task.onPreExecute();
        assertFalse(button.isClickable());
        Object result = task.doInBackground(new Object[0]);
        task.onPostExecute(result);

        assertFalse(task.success);
        // Empty strings show that no licence key or token was persisted for this context.
        assertEquals("", DeviceInfo.getLicenseKey(context));
        assertEquals("", DeviceInfo.getLicenseToken(context));
        assertEquals("-", task.userCode);
        assertNotEquals("", status.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(button.isClickable());
    }

    @Test
    public void offlineRegistrarUnreachableRefuses() {
        assertRefused(task(false, ""));
    }

    @Test
    public void onlineListUnreachableRefuses() {
        // Port 1 on localhost is not expected to accept a connection, so the online list cannot be
        // fetched.
        assertRefused(task(true, "http://localhost:1/distris.txt"));
    }
}
