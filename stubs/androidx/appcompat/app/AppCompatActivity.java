// Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat, served only as an AAR); only the members this app calls.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.activity.c_2;
import androidx.activity.d_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCompatActivity extends Activity {
    private final Registry savedStateRegistry = new Registry();
    private final List<d_2> contextListeners = new ArrayList<>();

    /** Saved state providers by key, each writes its bundle in onSaveInstanceState. */
    public static final class Registry {
        final Map<String, c_2> providers = new LinkedHashMap<>();
        public void b(String key, c_2 provider) { providers.put(key, provider); }
    }

    public Registry getSavedStateRegistry() { return savedStateRegistry; }

    public void addOnContextAvailableListener(d_2 listener) { contextListeners.add(listener); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        for (d_2 l : contextListeners) l.a(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, c_2> e : savedStateRegistry.providers.entrySet()) outState.putBundle(e.getKey(), e.getValue().a());
    }

    /** The toolbar becomes the window's action bar (the activity's theme must have none). */
    public void setSupportActionBar(androidx.appcompat.widget.Toolbar toolbar) {
        View v = toolbar;
        if (v instanceof android.widget.Toolbar) setActionBar((android.widget.Toolbar) v);
    }

    public ActionBar getSupportActionBar() { return getActionBar(); }
}
