/*
 * Follows the app's own screen flow under Robolectric with native graphics on a 360x640 dp screen.
 * It resolves the launcher activity, then builds and sets up each activity in turn and idles the
 * main looper. For each screen it prints the visible texts and saves a PNG of the decor view, plus
 * one of any new dialog. It then polls for the next started activity. The walk ends after six
 * screens, or when no activity starts within about 4.5 s, or when the started intent names no
 * component.
 */
package com.fenmelor.axservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity with the real MyApp, lets the splash timer
 * run and follows the screens the app opens by itself, saving each one (and each dialog it shows)
 * to target/screens/ and printing its texts. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Aplicación: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // setPackage limits the lookup to this app's own launcher activity.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // Reuses the launch intent with an explicit class, so the loop can load that class by
        // name.
        Intent next = launch.setClassName(app, launcher.activityInfo.name);
        Dialog lastDialog = null;
        for (int n = 1; next != null && n <= 6; n++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idle();
            String name = n + "-" + screen.getClass().getSimpleName();
            shoot(screen.getWindow().getDecorView(), name);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning the same dialog on later screens, so only a new
            // dialog that is still showing is captured.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                shoot(dialog.getWindow().getDecorView(), name + "-dialogo");
                lastDialog = dialog;
            }
            // A screen may move on later by itself (the splash does, from a Timer thread after 3 s).
            next = shadowOf(screen).getNextStartedActivity();
            // Polls up to 45 times at 100 ms, about 4.5 s, which covers the splash's 3 s timer.
            // Each poll idles the looper so work posted from the timer thread runs.
            for (int i = 0; i < 45 && next == null; i++) {
                Thread.sleep(100);
                idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // An intent without a component cannot be loaded by class name, so it ends the walk.
            if (next != null && next.getComponent() == null) next = null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shoot(View root, String name) throws Exception {
        System.out.println("== " + name + " ==");
        print(root);
        // Math.max(1, ...) is there because createBitmap rejects a zero width or height, as an
        // unlaid-out view would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty EditText prints its hint in brackets, while other TextViews print their
            // text as it is.
            CharSequence text = t.getText().length() > 0 || !(view instanceof EditText) ? t.getText() : "[" + t.getHint() + "]";
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
