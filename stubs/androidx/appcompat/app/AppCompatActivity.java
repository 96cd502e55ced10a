// Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat, served only as an AAR); only the members this app calls.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

public class AppCompatActivity extends Activity {
    /** The toolbar becomes the window's action bar (the activity's theme must have none). */
    public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
        View v = toolbar;
        if (v instanceof android.widget.Toolbar) setActionBar((android.widget.Toolbar) v);
    }

    public ActionBar getSupportActionBar() { return getActionBar(); }
}
