package androidx.recyclerview.widget;

/**
 * App code in a library package: the app-open ad settings (also named by its shrunk name c_2).
 * appOpenAdTime is the least time in milliseconds the app must have been in the background before
 * an app-open ad is shown on return; 0 or less shows it on every return.
 */
public final class AppOpenSettings {
    public final int kind;
    public long appOpenAdTime;

    public AppOpenSettings(int kind) {
        this.kind = kind;
    }
}
