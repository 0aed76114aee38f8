package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.prisario.music.activity.ActivityFeedback;

import ads.controller.VideoAdController;
import app.ads.AdvConfigure;
import app.ads.AdvInitListener;
import app.ads.AdvManager;

/**
 * App start-up and the interstitial shown before a tool starts.
 */
public final class AppBootstrap {

    /** Audio extensions the tools read. */
    public static final String[] SUPPORTED_EXTENSIONS = {"mp3", "aac", "m4a", "wav", "flac", "ogg", "wma", "amr", "ape", "opus", "ac3"};
    /** The same without ac3, which the editor can't open. */
    public static final String[] SUPPORTED_EXTENSIONS_NO_AC3 = {"mp3", "aac", "m4a", "wav", "flac", "ogg", "wma", "amr", "ape", "opus"};
    public static final String[] AC3_EXTENSIONS = {"ac3"};

    private AppBootstrap() {
    }

    /**
     * Binds the ad manager to the application (its configuration naming the app's feedback
     * screen) and starts the ads SDK; its callback hands the result to AdvManager.onInitialized.
     */
    public static void initialize(Context context) {
        Application application = (Application) context.getApplicationContext();
        AdvManager manager = AdvManager.getInstance();
        manager.application = application;
        if (manager.advConfigure == null) {
            manager.advConfigure = new AdvConfigure();
            manager.advConfigure.feedback.activityClass = ActivityFeedback.class;
        }
        MobileAds.initialize(application, new AdvInitListener(manager));
    }

    /**
     * Shows the main interstitial first when one is ready and allowed; then, or at once when none
     * is shown, runs next.
     */
    public static void showInterstitial(Activity activity, Runnable next) {
        VideoAdController controller = new VideoAdController(3, false);
        controller.activity = activity;
        controller.onClose = next;
        AdvManager.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN", controller);
    }
}
