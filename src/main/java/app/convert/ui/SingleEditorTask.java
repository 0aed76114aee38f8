/*
 * Runs one of two actions for the single-file video-to-audio editor. Mode 0 posts a
 * DispatchRunnable2 wrapping this task, with mode 8, to the IO executor. Any other mode runs the
 * activity's super back-press.
 */
package app.convert.ui;

import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity;
import com.prisario.videoconvert.libUtil.ExecutorFactory;

public final class SingleEditorTask implements Runnable {
    public final VideoToAudioSingleEditorActivity activity;
    public final int mode;

    public SingleEditorTask(VideoToAudioSingleEditorActivity videoToAudioSingleEditorActivity, int i) {
        this.mode = i;
        this.activity = videoToAudioSingleEditorActivity;
    }

    @Override
    public final void run() {
        VideoToAudioSingleEditorActivity videoToAudioSingleEditorActivity = this.activity;
        switch (this.mode) {
            case 0:
                ExecutorFactory.io().execute(new DispatchRunnable2(this, 8));
                return;
            default:
                VideoToAudioSingleEditorActivity.callSuperOnBackPressed(videoToAudioSingleEditorActivity);
                return;
        }
    }
}
