/*
 * Runs one of three actions on the trim screen, chosen by the type given at construction: type 0
 * checks the current clip and schedules the save dialog, type 1 hides the keyboard, and any other
 * type exits the activity. The check reads the edit mode and clip positions from the activity's
 * views, and a valid clip is handed to ShowSaveClipDialogTask through the activity's runTask.
 */
package app.convert.ui;

import app.media2.MediaHelper;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.AudioTrimActivity;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class AudioTrimRunnable implements Runnable {
    public final int type;
    public final AudioTrimActivity activity;

    public AudioTrimRunnable(AudioTrimActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AudioTrimActivity activity = this.activity;
        switch (this.type) {
            case 0:
                // In mode 3 the action needs content in MediaHelper's storage list; if that list
                // is empty the user gets a toast and nothing is saved.
                if (activity.editModeView.getCurrentMode() == 3 && ((ArrayList) MediaHelper.getInstance().storage).isEmpty()) {
                    AppUtils.showShortToast(activity, R.string.clipboard_null);
                    return;
                }
                // the remaining clip must be at least one second long
                if (activity.editModeView.getCurrentMode() == 2) {
                    MediaHelper mediaHelper = MediaHelper.getInstance();
                    int leftClipPosition = activity.waveView.getLeftClipPosition();
                    int rightClipPosition = activity.waveView.getRightClipPosition();
                    int duration = activity.waveView.getDuration();
                    mediaHelper.getClass();
                    // Mode 2 removes the selection, so what is left must last at least 1000 ms:
                    // with duration 5000, left 0 and right 4200, only 800 ms remain and the save
                    // is refused.
                    if (duration - (rightClipPosition - leftClipPosition) < 1000) {
                        AppUtils.showShortToast(activity, R.string.song_clip_error_tip);
                        return;
                    }
                } else {
                    MediaHelper mediaHelper = MediaHelper.getInstance();
                    int leftClipPosition = activity.waveView.getLeftClipPosition();
                    int rightClipPosition = activity.waveView.getRightClipPosition();
                    mediaHelper.getClass();
                    // The other modes keep only the selection, so the selection itself must be at
                    // least 1000 ms; left 2000 and right 2800 give 800 and are rejected.
                    if (rightClipPosition - leftClipPosition < 1000) {
                        AppUtils.showShortToast(activity, R.string.song_clip_error_tip);
                        return;
                    }
                }
                // Fading is offered when mode 1 has a non-zero fade in or fade out, or whenever
                // the item carries originalData, whatever the mode.
                boolean enableFade =
                        (activity.editModeView.getCurrentMode() == 1 && (activity.fadeIn > 0.0f || activity.fadeOut > 0.0f)) ||
                                activity.mediaItem.originalData != null;
                activity.runTask(new ShowSaveClipDialogTask(this, enableFade));
                break;
            case 1:
                AppUtils.hideKeyboard(null, activity);
                break;
            default:
                AudioTrimActivity.exitActivity(activity);
                break;
        }
    }
}
