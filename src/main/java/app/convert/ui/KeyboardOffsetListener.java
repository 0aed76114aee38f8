/*
 * Keeps an input view clear of a bottom panel as the visible height changes. Each progress
 * callback pulls the target view up with a negative top margin just large enough to close the gap,
 * and onFinished puts the margin back to 0.
 */
package app.convert.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.prisario.videoconvert.activity.AudioMixActivity;

import app.audio.util.MediaUtils;
import app.audio.util.ProgressListener;
import app.util.AppUtils;

public final class KeyboardOffsetListener implements ProgressListener {
    private final View inputView, panelView, targetView;
    private final AudioMixActivity activity;
    public KeyboardOffsetListener(final AudioMixActivity activity, final View panelView, final View inputView, final View targetView) {
        this.activity = activity;
        this.panelView = panelView;
        this.inputView = inputView;
        this.targetView = targetView;
    }
    @Override
    public final void onProgress(final int visibleHeight) {
        final int[] panelCoordinates = new int[2];
        final int[] inputViewCoordinates = new int[2];
        this.panelView.getLocationOnScreen(panelCoordinates);
        this.inputView.getLocationOnScreen(inputViewCoordinates);
        // Space between the bottom of the input view and the top of the panel
        final int screenSpaceHeight = panelCoordinates[1] - inputViewCoordinates[1] - this.inputView.getHeight();
        final int statusBarHeight = AppUtils.getStatusBarHeight(this.activity);
        final int navigationBarHeight = MediaUtils.getNavigationBarHeight(this.activity);
        // Example: a panel top of 1500, an input top of 400 and an input height of 100 give a gap
        // of 1000. A visible height of 1600, minus 60 for the status bar, 100 for the navigation
        // bar and 200 for the panel, leaves 1240, so the margin becomes -240. When the available
        // space doesn't exceed the gap, the margin keeps its previous value.
        final int bottomAvailableScreenHeight = visibleHeight - statusBarHeight - navigationBarHeight - this.panelView.getHeight();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.targetView.getLayoutParams();
        if (bottomAvailableScreenHeight > screenSpaceHeight) {
            final int offset = bottomAvailableScreenHeight - screenSpaceHeight;
            layoutParams.topMargin = -offset;
        }
        this.targetView.setLayoutParams(layoutParams);
    }
    @Override
    public final void onFinished() {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.targetView.getLayoutParams();
        layoutParams.topMargin = 0;
        this.targetView.setLayoutParams(layoutParams);
    }
}
