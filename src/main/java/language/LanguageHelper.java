package language;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.audio.util.PrefsCleaner;

/**
 * The settings' "use English" switch: the app's language becomes English while the stored
 * "use_english" flag is set, the system language otherwise. The screen that asks is recreated at
 * once; the others when they come back to the front (ActivityLifecycleHelper.onResume).
 */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    /**
     * At the application's start: a stored "use_english" makes English the language of every
     * screen; otherwise the system language stays.
     */
    public static void applySaved() {
        if (PrefsCleaner.getInstance().getBoolean("use_english", false)) {
            ActivityLifecycleHelper.locale = Locale.ENGLISH;
        }
    }

    public static void applyLanguage(Activity activity) {
        ActivityLifecycleHelper.locale = PrefsCleaner.getInstance().getBoolean("use_english", false)
                ? Locale.ENGLISH : Resources.getSystem().getConfiguration().locale;
        ActivityLifecycleHelper.applyConfiguration(activity.getApplicationContext(),
                new Configuration(activity.getApplicationContext().getResources().getConfiguration()));
        activity.recreate();
    }
}
