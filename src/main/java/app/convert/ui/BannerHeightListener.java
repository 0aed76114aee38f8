/*
 * Moves the merge activity's bottom layout as the listener reports progress: onProgress sets the
 * layout's bottom margin from the reported height, and onFinished resets the margin to zero.
 */
package app.convert.ui;

import android.widget.LinearLayout;

import app.audio.util.MediaUtils;
import app.audio.util.ProgressListener;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.AudioMergeActivity;

import media.video.to.mp3.convert.R;

public final class BannerHeightListener implements ProgressListener {
    public final AudioMergeActivity activity;

    public BannerHeightListener(AudioMergeActivity audioMergeActivity) {
        this.activity = audioMergeActivity;
    }

    @Override
    public final void onFinished() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.bottomLayout.getLayoutParams();
        layoutParams.bottomMargin = 0;
        this.activity.bottomLayout.setLayoutParams(layoutParams);
    }

    @Override
    public final void onProgress(int height) {
        AudioMergeActivity audioMergeActivity = this.activity;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audioMergeActivity.bottomLayout.getLayoutParams();
        // Takes the status bar, navigation bar and banner view heights off the reported height,
        // e.g. 1000 - 60 - 120 - 150 gives 670. A height below that sum gives a negative margin.
        layoutParams.bottomMargin
                = height - AppUtils.getStatusBarHeight(audioMergeActivity)
                - MediaUtils.getNavigationBarHeight(audioMergeActivity)
                - audioMergeActivity.findViewById(R.attr.main_adv_banner_layout).getHeight();
        audioMergeActivity.bottomLayout.setLayoutParams(layoutParams);
    }
}
