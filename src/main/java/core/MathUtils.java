package core;

import android.app.Application;

import app.appwall.GiftFilter;
import app.media4.MediaStoreOutput;
import app.util.ActivityTracker;

/**
 * The app-wall request parameters, built once the application is known: the application, the
 * gift list source ("pop.properties"), the ad list source ("pop_game.properties") and the key the
 * requests identify the app by (its package name).
 */
public final class MathUtils {
    private static MediaStoreOutput params;

    private MathUtils() {
    }

    public static synchronized MediaStoreOutput getAppWallParams() {
        Application application = ActivityTracker.getInstance().getApplication();
        if (params == null || params.application == null) {
            params = new MediaStoreOutput(2);
            params.application = application;
            if (application != null) {
                params.giftSource = GiftFilter.load(application, "pop.properties");
                params.adSource = GiftFilter.load(application, "pop_game.properties");
                params.requestKey = application.getPackageName();
            }
        }
        return params;
    }
}
