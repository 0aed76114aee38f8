package prefs;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Supplies the SharedPreferences a preference store reads and writes.
 */
public interface PreferencesProvider {
    SharedPreferences getPreferences(Application app);
}
