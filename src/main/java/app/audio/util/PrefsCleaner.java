/*
 * Singleton that, on its first creation, removes a fixed list of keys from its preferences before
 * publishing the instance. The removals are batched in one editor and applied only if at least one
 * key was present. If getPreferences returns null, cleanup is skipped but the instance is still
 * created.
 */
package app.audio.util;

import android.content.SharedPreferences;

import app.media5.MediaFilter;
import mergemodel.AppWallManager;

public final class PrefsCleaner extends AppWallManager {
    /**
     * Keys deleted during first creation; their order does not matter.
     */
    public static final String[] keys = new String[]{
            "key_app_skin",
            "totalsize",
            "fragment_index",
            "fragment_state",
            "key_folder_show",
            "add_entity_count",
            "current_data_index",
            "uri_path",
            "addserver",
            "enterapp",
            "showgiftdialog",
            "add_ad",
            "curretn_audio_entity"
    };
    public static volatile PrefsCleaner instance;

    public static PrefsCleaner getInstance() {
        if (PrefsCleaner.instance == null) {
            synchronized (PrefsCleaner.class) {
                if (PrefsCleaner.instance == null) {
                    PrefsCleaner cleaner = new PrefsCleaner(new MediaFilter(5), 15);
                    SharedPreferences sharedPreferences = cleaner.getPreferences();
                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        boolean result = false;
                        boolean editorUpdated = false;
                        // Drop obsolete keys left by older versions
                        for (String key : keys) {
                            SharedPreferences secondarySharedPreferences = cleaner.getPreferences();
                            // Preferences are fetched again for each key. When that fetch is null,
                            // the key is treated as absent and left in place.
                            if ((secondarySharedPreferences == null) ? result : secondarySharedPreferences.contains(key)) {
                                editor.remove(key);
                                editorUpdated = true;
                            }
                        }
                        // Avoids an empty write when none of the keys existed; apply saves to disk
                        // asynchronously.
                        if (editorUpdated) {
                            editor.apply();
                        }
                    }
                    // Assigned only after cleanup has run, so getInstance never returns an
                    // instance that skipped it.
                    PrefsCleaner.instance = cleaner;
                }
            }
        }
        return PrefsCleaner.instance;
    }

    public PrefsCleaner(Object filter, int categoryId) {
        super(filter, categoryId);
    }
}
