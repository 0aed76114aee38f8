package insets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.ArrayList;

/**
 * The system-bar side of the translucent-bar layouts: which bar insets become padding, the colors
 * painted over the padded bar areas, and the listeners told about new insets.
 */
public final class MixTrack {
    public boolean allowStatusBarPadding;
    public boolean allowNavigationBarPadding = true;
    public boolean allowNavigationBarPaddingLeft = true;
    public boolean allowNavigationBarPaddingRight = true;
    public boolean allowNavigationBarPaddingBottom = true;
    public boolean allowLandscapeDisplayCutout;
    public int statusBarColor;
    public int navigationBarColor;
    private final ArrayList<WindowInsetsListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();

    /**
     * Clears the sides of the system insets that must not become padding: the top unless status
     * bar padding is allowed, and each navigation bar side unless that side is allowed.
     */
    public void computeInsets(Rect insets, boolean isRtl) {
        if (!allowStatusBarPadding) {
            insets.top = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingLeft) {
            insets.left = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingRight) {
            insets.right = 0;
        }
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingBottom) {
            insets.bottom = 0;
        }
    }

    public void addInsetsListener(WindowInsetsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onApplyInsets(WindowInsets insets) {
        for (WindowInsetsListener listener : new ArrayList<>(listeners)) {
            listener.onApplyWindowInsets(insets);
        }
    }

    /**
     * Paints the status bar color over the top padding and the navigation bar color over the
     * other padded sides; a transparent color paints nothing.
     */
    public void draw(Canvas canvas, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (statusBarColor != 0 && paddingTop > 0) {
            paint.setColor(statusBarColor);
            canvas.drawRect(0, 0, width, paddingTop, paint);
        }
        if (navigationBarColor != 0) {
            paint.setColor(navigationBarColor);
            if (paddingBottom > 0) {
                canvas.drawRect(0, height - paddingBottom, width, height, paint);
            }
            if (paddingLeft > 0) {
                canvas.drawRect(0, paddingTop, paddingLeft, height - paddingBottom, paint);
            }
            if (paddingRight > 0) {
                canvas.drawRect(width - paddingRight, paddingTop, width, height - paddingBottom, paint);
            }
        }
    }
}
