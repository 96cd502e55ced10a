/*
 * Takes a mode, but onClick switches on it with no cases and both private methods are empty, so
 * every click does nothing.
 */
package app.listeners;

import android.view.View;

public final class PlaceholderClickListener implements View.OnClickListener {
    private final int mode;

    public PlaceholderClickListener(int mode) {
        this.mode = mode;
    }

    private final void onIgnoredClickFirst(View v) {
    }

    private final void onIgnoredClickSecond(View v) {
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        }
    }
}
