package com.bumptech.glide.manager;

import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.ffmpeg.SingleCmdListener;

import app.common.AppBootstrap;
import app.convert.ui.DispatchRunnable;
import app.util.AppUtils;
import media.video.to.mp3.convert.R;

/**
 * App code under a shrunk name: a result handed back to the main thread, built as
 * {@code new o(kind, dispatchRunnable, flag)}.
 * 2: a single video to convert already has the chosen format (flag): say so, else convert it
 * after the interstitial (DispatchRunnable 3).
 * 3: a native speed job ended; flag tells whether its output is valid, which reaches the
 * command listener as finish or error.
 */
public final class o implements Runnable {
    public final int kind;
    public final DispatchRunnable source;
    public final boolean flag;

    public o(int kind, DispatchRunnable source, boolean flag) {
        this.kind = kind;
        this.source = source;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (kind == 2) {
            VideoConvertActivity activity = (VideoConvertActivity) source.target;
            if (flag) {
                AppUtils.showShortToast(activity, R.string.video_convert_same_formate_tip);
            } else {
                MediaItem item = (MediaItem) activity.sourceList.get(0);
                AppBootstrap.showInterstitial(activity, new DispatchRunnable(3, activity, item));
            }
        } else {
            SingleCmdListener listener = (SingleCmdListener) source.target;
            if (flag) {
                listener.onInnerFinish();
            } else {
                listener.error("output invalid");
            }
        }
    }
}
