// Stand-in for a library's SharedPreferences owner (internal short name); only the members this app calls.
package support;

import android.content.SharedPreferences;

public interface PreferenceSource {
    SharedPreferences getPreferences();
}
