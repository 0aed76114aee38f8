/*
 * Finishes a rename after the media scanner reports back, reading the path, activity and items
 * stored on the owning RenameTask. Callbacks for other paths are ignored, and a null Uri shows the
 * failure toast. When the scan returns a positive id that differs from the old item's
 * mediaStoreId, the new item takes that id, the change is saved and broadcast when the save
 * succeeds, and a RenameEvent carrying the updated item is posted.
 */
package app.audio.util;

import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prisario.videoconvert.entity.MediaItem;

import event.RenameEvent;
import media.video.to.mp3.convert.R;

import app.util.AppUtils;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final RenameTask owner;

    public MediaScanListener(RenameTask renameTask) {
        this.owner = renameTask;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        RenameTask renameTask = this.owner;
        if (AppUtils.equalsSafe(renameTask.path, path)) {
            if (uri == null) {
                AppUtils.showShortToast(renameTask.activity, R.string.failed);
                return;
            }
            // ContentUris.parseId reads the numeric last segment of the Uri, and the check below
            // keeps only positive ids.
            long parseId = ContentUris.parseId(uri);
            if (parseId > 0) {
                MediaItem item = renameTask.item;
                // When the id is unchanged nothing more happens, because RenameTask has already
                // posted its own RenameEvent.
                if (parseId != item.mediaStoreId) {
                    MediaItem newItem = renameTask.newItem;
                    // The long id is narrowed to int when it is stored on the new item.
                    newItem.mediaStoreId = (int) parseId;
                    if (androidx.work.t_2.saveMediaStoreId(newItem.mediaStoreId, item)) {
                        // The app EventBus is notified only when saveMediaStoreId reports success,
                        // but the RenameEvent below is posted either way.
                        EventBus.getInstance().notifyChanged(item.mediaType);
                    }
                    org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
                    String dataPath = item.dataPath;
                    RenameEvent event = new RenameEvent();
                    event.item = newItem;
                    event.path = dataPath;
                    // The event pairs the renamed item, now holding the new id, with the old
                    // item's dataPath.
                    eventBus.post(event);
                }
            }
        }
    }
}
