/*
 * Runs one of several actions for the video-selection screen: action 0 and any unlisted value
 * reload the media, 1 refreshes the adapter, and 2 sends the current selection on to the screen
 * that matches the activity's output type. Hand-offs of a multi-item selection copy the shared
 * SelectedItems list into a new ArrayList and store it in ObjectCache under "sourceList". The
 * started screen therefore gets a list object separate from the live selection.
 */
package app.convert.ui;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.activity.VideoToAudioMultiEditorActivity;
import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.lb.library.AndroidUtil;

import app.util.AppUtils;
import app.util.ObjectCache;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class SelectVideoAction implements Runnable {
    private final int action;
    private final SelectVideoActivity activity;
    public SelectVideoAction(final SelectVideoActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void run() {
        final int action = this.action;
        final SelectVideoActivity activity = this.activity;
        switch(action) {
            case 0:
            activity.reloadMedia();
            break;
            case 1:
            activity.adapter.notifyDataSetChanged();
            break;
            case 2:
            final int videoSize = AppUtils.sizeOf(app.audio.util.SelectedItems.getInstance().items);
            // An empty selection shows a hint toast. Output type 5 also needs at least 2 items,
            // and otherwise shows a toast with the minimum of 2 filled in. Output types other than
            // 1, 3 and 5 do nothing.
            if (videoSize == 0) {
                AppUtils.showShortToast(activity, R.string.vta_select_file_tip);
            } else {
                int outputType = activity.outputType;
                if (outputType == 5 && videoSize < 2) {
                    int minSize = 2;
                    String message = activity.getResources().getString(R.string.vta_select_file_at_least_tip, minSize);
                    AppUtils.showToast(activity, 0, message);
                } else if (outputType == 1) {
                    // Type 1 with exactly one item opens the single editor with that item
                    // directly. A larger selection goes through the cache to the multi editor.
                    if (AppUtils.sizeOf(app.audio.util.SelectedItems.getInstance().items) == 1) {
                        VideoToAudioSingleEditorActivity.startEditor(activity, (MediaItem) app.audio.util.SelectedItems.getInstance().items.get(0));
                    } else {
                        ArrayList arrayList = new ArrayList(app.audio.util.SelectedItems.getInstance().items);
                        ObjectCache.put(arrayList, "sourceList");
                        AndroidUtil.start(activity, VideoToAudioMultiEditorActivity.class);
                    }
                } else if (outputType == 3) {
                    ArrayList arrayList2 = new ArrayList(app.audio.util.SelectedItems.getInstance().items);
                    ObjectCache.put(arrayList2, "sourceList");
                    // Type 3 always caches the list and tells the convert screen whether the list
                    // holds a single file.
                    boolean singleFileMode = (AppUtils.sizeOf(app.audio.util.SelectedItems.getInstance().items) == 1);
                    VideoConvertActivity.launch(activity, singleFileMode);
                } else if (outputType == 5) {
                    ArrayList arrayList3 = new ArrayList(app.audio.util.SelectedItems.getInstance().items);
                    ObjectCache.put(arrayList3, "sourceList");
                    Class<CyriDorActivity> cyriDorClass = CyriDorActivity.class;
                    AndroidUtil.start(activity, cyriDorClass);
                }
            }
            break;
            default:
            activity.reloadMedia();
            break;
        }
    }
}
