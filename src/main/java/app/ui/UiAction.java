package app.ui;

import android.app.Activity;
import java.util.ArrayList;
import java.util.Collections;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.EventBus;
import app.convert.ui.DispatchRunnable;

/**
 * Main-thread step after an audio picked to replace a list entry passed the decode check, built as
 * {@code new UiAction(dispatchRunnable, 5)}: the pick takes the selection's slot named by
 * EventBus.replaceIndex (or becomes the whole selection when none is named) and the picker closes with
 * RESULT_OK, which makes the editing screen reload the selection.
 */
public final class UiAction implements Runnable {
    public final DispatchRunnable source;
    public final int kind;

    public UiAction(DispatchRunnable source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        BaseActivity activity = (BaseActivity) source.target;
        MediaItem item = (MediaItem) source.payload;
        EventBus bus = EventBus.getInstance();
        ArrayList<MediaItem> selected = bus.selectedItems;
        int index = bus.replaceIndex;
        if (index >= 0 && index < selected.size()) {
            selected.set(index, item);
            bus.setMediaItems(new ArrayList<>(selected));
        } else {
            bus.setMediaItems(Collections.singletonList(item));
        }
        bus.replaceIndex = -1;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
