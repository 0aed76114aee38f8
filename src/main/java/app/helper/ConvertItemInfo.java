package app.helper;

import android.view.View;

/**
 * Two uses. As an instance made with new, one file operation's input: the item, the path it goes
 * to and a text. Through getInstance, the app's colour theme: rows and buttons are drawn in its
 * colour.
 */
public final class ConvertItemInfo {

    /** The app's theme colour (opaque blue). */
    public static final int THEME_COLOR = 0xFF0000FF;

    private static final ConvertItemInfo INSTANCE = new ConvertItemInfo();

    public Object mediaItem;
    public Object targetPath;
    public String text;

    public static ConvertItemInfo getInstance() {
        return INSTANCE;
    }

    public int getThemeColor() {
        return THEME_COLOR;
    }

    /**
     * Brings a row view in line with the theme. The app has one theme, which its layouts already
     * carry, so a row needs no change.
     */
    public void apply(View view) {
    }
}
