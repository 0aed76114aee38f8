package ui;

import com.prisario.videoconvert.activity.MultiAudioPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * Background work of a result screen, built as {@code new ActivityTask(activity, 1)} when the
 * multi-result screen closes: outputs shown there whose file is gone by then leave the output
 * list, as AudioPreviewActivity's own check does for its one item.
 */
public final class ActivityTask implements Runnable {
    public final MultiAudioPreviewActivity activity;
    public final int kind;

    public ActivityTask(MultiAudioPreviewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Object source = activity.adapter.source;
        if (!(source instanceof List)) {
            return;
        }
        for (Object o : new ArrayList((List) source)) {
            MediaItem item = (MediaItem) o;
            if (item != null && item.state != 0 && !AppUtils.fileExists(item.dataPath)) {
                androidx.work.t_2.i(item);
            }
        }
    }
}
