/*
 * Runs one of two actions on a MediaEditor, chosen by the mode given at construction. Mode 0
 * refreshes the editor's view. Any other value hides the progress bar and shows a clip-failed
 * toast on each registered listener.
 */
package app.media2;

import android.view.View;

import com.prisario.videoconvert.activity.AudioTrimActivity;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public final class TrimClipRunnable implements Runnable {

    public final int mode;
    public final MediaEditor activity;

    public TrimClipRunnable(MediaEditor activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.updateView();
                return;

            default:
                // Every listener is cast to AudioTrimActivity, so any other listener throws
                // ClassCastException.
                for (Object callback : this.activity.listeners) {
                    AudioTrimActivity trimActivity = (AudioTrimActivity) callback;
                    trimActivity.progressBar.setVisibility(View.GONE);
                    AppUtils.showShortToast(trimActivity, R.string.clip_failed);
                }
                return;
        }
    }
}
