/*
 * Timer task that leaves the splash screen, opening the main menu when the screen's data is ready
 * and the login screen otherwise.
 */
package app.listeners;

import android.content.Intent;

import com.fenmelor.axservice.view.LoginActivity;
import com.fenmelor.axservice.view.MenuPpal;
import com.fenmelor.axservice.view.SplashScreen;

import java.util.TimerTask;

public final class SplashNavigationTask extends TimerTask {

    private final SplashScreen screen;

    public SplashNavigationTask(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        SplashScreen screen = this.screen;
        Intent intent = screen.dataReady
                ? new Intent().setClass(screen, MenuPpal.class)
                : new Intent().setClass(screen, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        screen.startActivity(intent);
        // finish() removes the splash screen, so pressing Back does not return to it.
        screen.finish();
    }
}
