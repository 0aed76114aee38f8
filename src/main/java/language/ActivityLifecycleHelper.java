package language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Keeps every screen in the app's language. locale is the language in use; null follows the
 * system. A screen created under another language is recreated when it comes back to the front.
 */
public final class ActivityLifecycleHelper {

    public static Locale locale;
    public static Object delegate;

    private static final WeakHashMap<Activity, Locale> created = new WeakHashMap<>();

    private ActivityLifecycleHelper() {
    }

    public static Context wrapContext(Context base) {
        if (locale == null || base == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    /**
     * Puts locale into config and into the context's resources; returns config.
     */
    public static Configuration applyConfiguration(Context context, Configuration config) {
        if (locale != null && config != null && !locale.equals(config.locale)) {
            config.setLocale(locale);
            Resources resources = context.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return config;
    }

    public static void onCreate(Activity activity) {
        applyConfiguration(activity, activity.getResources().getConfiguration());
        created.put(activity, locale);
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        applyConfiguration(activity, config);
    }

    public static void onResume(Activity activity) {
        if (created.containsKey(activity) && locale != null && !locale.equals(created.get(activity))) {
            created.put(activity, locale);
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        created.remove(activity);
    }
}
