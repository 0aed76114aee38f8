/*
 * Static forwarders to Drawable's API 21 tint and theme methods. The ColorStateList form of
 * setTint, setTintList and applyTintList all make the same setTintList call.
 */
package drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * The app's own calls to the API 21 tint and theme members of Drawable.
 */
public final class DrawableCompatCheck {
    private DrawableCompatCheck() {
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }

    public static void setTint(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void applyTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    /**
     * Whether the drawable has theme attributes it can resolve.
     */
    public static boolean supportsApplyTheme(Drawable drawable) {
        return drawable.canApplyTheme();
    }
}
