/*
 * On each insets dispatch, pads the VideoReverseActivity's parent layout: zero on every side in
 * full screen, otherwise the left, right and bottom system window insets. Nothing happens when
 * there is no parent layout.
 */
package video.task;

import android.view.WindowInsets;

import com.prisario.convert.activity.VideoReverseActivity;

import config.AppConfig;
import insets.WindowInsetsListener;

public final class ReverseInsetsListener implements WindowInsetsListener {
    public final VideoReverseActivity activity;

    public ReverseInsetsListener(final VideoReverseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {
        final boolean isFullScreen = AppConfig.fullScreen;
        final VideoReverseActivity details = activity;
        if (isFullScreen) {
            if (details.getParentLayout() != null) {
                details.getParentLayout().setPadding(0, 0, 0, 0);
            }
        } else if (details.getParentLayout() != null) {
            // Top padding stays 0 even outside full screen.
            details.getParentLayout().setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
    }
}
