package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenmelor.axservice.view.LoginActivity;

/** Animation end callbacks of a screen. Mode 1: the login logo has faded out and leaves the layout. */
public final class ActivityListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public ActivityListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (mode == 1) {
            ((LoginActivity) target).llLogo.setVisibility(View.GONE);
        }
    }
}
