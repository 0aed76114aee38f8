/*
 * Completes a rename job run through WorkHelper, with onEvent receiving the result count. A
 * positive count starts a media scan of the path, whose MediaScanListener later reads this task's
 * fields to store the new MediaStore id. It also notifies the app EventBus with the new item's
 * media type, shows a success toast unless the new name contains "?", and posts a RenameEvent
 * right away rather than waiting for the scan. A count of zero or less only shows the failure
 * toast.
 */
package app.audio.util;

import android.media.MediaScannerConnection;

import event.RenameEvent;
import app.work.WorkHelper;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public final class RenameTask extends WorkHelper {
    public final BaseActivity activity;
    public final String path;
    public final MediaItem item;
    public final MediaItem newItem;
    public final String newName;

    public RenameTask(BaseActivity baseActivity, String path, MediaItem item, MediaItem newItem, String newName) {
        this.activity = baseActivity;
        this.path = path;
        this.item = item;
        this.newItem = newItem;
        this.newName = newName;
    }

    @Override
    public final void onEvent(int count) {
        BaseActivity baseActivity = this.activity;
        if (count <= 0) {
            AppUtils.showShortToast(baseActivity, R.string.failed);
            return;
        }
        MediaScanListener mediaScanListener = new MediaScanListener(this);
        // No MIME types are passed, so the scanner works from the file itself, and the listener
        // runs later, after the rest of this method has finished.
        MediaScannerConnection.scanFile(baseActivity, new String[]{this.path}, null, mediaScanListener);
        EventBus.getInstance().notifyChanged(this.newItem.mediaType);
        // Names containing "?" skip the success toast, but the event below is still posted.
        if (!this.newName.contains("?")) {
            AppUtils.showShortToast(baseActivity, R.string.audio_detail_rename_success);
        }
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        String dataPath = this.item.dataPath;
        RenameEvent event = new RenameEvent();
        event.item = this.newItem;
        // Carries the old item's dataPath together with the new item; the scan listener may post a
        // second event with the same pair once the new id is known.
        event.path = dataPath;
        eventBus.post(event);
    }
}
