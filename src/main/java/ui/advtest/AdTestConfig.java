package ui.advtest;

import android.content.Context;

import java.util.List;

/**
 * What the ad test page shows of the running ads: the last enter (AdFilter), in-app (AdPlacement)
 * and exit (MultiRoleHolder) ad requests, recorded by AdvManager.showAd in debug builds, and the
 * helpers the page uses to compare configurations and read resource strings.
 */
public final class AdTestConfig {
    public static volatile AdTestConfig instance;
    public Object enterAd;
    public Object jumpAd;
    public Object exitAd;

    public static AdTestConfig getInstance() {
        if (instance == null) {
            synchronized (AdTestConfig.class) {
                if (instance == null) {
                    instance = new AdTestConfig();
                }
            }
        }
        return instance;
    }

    /** The lines of current that the built-in configuration does not have. */
    public static void collectDifferences(List defaults, List current, List out) {
        for (Object line : current) {
            if (!defaults.contains(line)) {
                out.add(line);
            }
        }
    }

    /** The app's string resource of that name, or "" when there is none. */
    public static String getResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }
}
