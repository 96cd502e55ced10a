/*
 * Checks the permission explanation screen: its accept button asks only for fine location with
 * request code 100, and the screen finishes with RESULT_OK when every permission is granted, or
 * with RESULT_CANCELED after a denial or a cancel. A denial first shows a dialog whose negative
 * button closes the screen.
 */
package com.fenmelor.axservice.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenmelor.axservice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoPermissionActivityTest {
    /** Background location is not asked together with it (Android 11 and later ignore that); the menu asks for it. */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private InfoPermissionActivity screen;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the buttons are laid out and clickable before
        // each test.
        screen = Robolectric.buildActivity(InfoPermissionActivity.class).setup().get();
    }

    @Test
    public void acceptAsksForLocationAndAllGrantedReturnsOk() {
        screen.findViewById(R.id.button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // The grant is delivered by calling the callback directly, as the system would after its
        // own dialog.
        screen.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedShowsTheRequiredDialogWhoseCancelClosesTheScreen() {
        screen.findViewById(R.id.button).performClick();
        screen.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled after the click so any work the dialog posted has run before the
        // result code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        // button2 finishes the screen at once with RESULT_CANCELED, without asking for any
        // permission.
        screen.findViewById(R.id.button2).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
