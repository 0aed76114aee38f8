package config;

/**
 * The app-wide switch the screens read: true while the app runs with ads, that is while nothing
 * has been bought. With it the screens go full screen (navigation bar hidden, no padding for the
 * system bars) and show the gift and app-wall entries and the subscribe button; without it they
 * keep the system bars and show the VIP state instead.
 */
public final class AppConfig {
    public static boolean fullScreen = true;

    private AppConfig() {
    }
}
