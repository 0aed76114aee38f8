/*
 * Reacts to a finished media-scanner pass, using the action code fixed at construction to decide
 * what the scanned file means. Actions 0 to 5 treat the target as a MediaItem: they write the
 * MediaStore id parsed from the scan URI into it, and for 1 to 4 also its file size, before
 * handing it to t_2. Any other action treats the target as a VideoCutActivity and turns the
 * scanned path into a result item and a success screen. The item or activity passed in is mutated
 * in place.
 */
package app.convert.ui

import android.content.ContentUris
import android.media.MediaScannerConnection
import android.net.Uri
import androidx.work.t_2
import app.util.AppUtils
import app.util.ObjectCache
import app.audio.util.EventBus
import com.prisario.videoconvert.activity.VideoCutActivity
import com.prisario.videoconvert.activity.VideoExportSuccessActivity
import com.prisario.videoconvert.activity.VideoMultiExportSuccessActivity
import com.prisario.videoconvert.entity.MediaItem
import android.content.Intent
import java.io.File

/**
 * Updates media items and notifies listeners when a media scan completes.
 */
class MediaScanCallback(
    private val target: Any,
    private val action: Int
) : MediaScannerConnection.MediaScannerConnectionClient {

    override fun onMediaScannerConnected() {
        // Nothing to do until a scan completes.
    }

    /**
     * The cast of target is unchecked, so a target of the wrong type for the action throws
     * ClassCastException here.
     */
    override fun onScanCompleted(path: String, uri: Uri?) {
        when (action) {
            // Action 0 only stores the id and persists it through t_2.saveMediaStoreId; with a
            // null uri nothing happens at all.
            0 -> {
                if (uri != null) {
                    val id = ContentUris.parseId(uri).toInt()
                    val item = target as MediaItem
                    item.mediaStoreId = id
                    t_2.saveMediaStoreId(id, item)
                }
            }
            1 -> {
                val item = target as MediaItem
                // Actions 1 to 4 call t_2.addItems even when the scan gave no URI, passing the item with
                // its old id and size.
                if (uri != null) {
                    item.mediaStoreId = ContentUris.parseId(uri).toInt()
                    // The size is read from disk after the scan; File.length returns 0 if nothing
                    // exists at the path.
                    item.size = File(path).length()
                }
                t_2.addItems(AppUtils.singletonList(item) as List<MediaItem>)
            }
            2 -> {
                val item = target as MediaItem
                if (uri != null) {
                    item.mediaStoreId = ContentUris.parseId(uri).toInt()
                    item.size = File(path).length()
                }
                t_2.addItems(AppUtils.singletonList(item) as List<MediaItem>)
            }
            3 -> {
                val item = target as MediaItem
                if (uri != null) {
                    item.mediaStoreId = ContentUris.parseId(uri).toInt()
                    item.size = File(path).length()
                }
                t_2.addItems(AppUtils.singletonList(item) as List<MediaItem>)
            }
            4 -> {
                val item = target as MediaItem
                if (uri != null) {
                    item.mediaStoreId = ContentUris.parseId(uri).toInt()
                    item.size = File(path).length()
                }
                t_2.addItems(AppUtils.singletonList(item) as List<MediaItem>)
            }
            // Action 5 keeps the old size, calls t_2.updateItems, and notifies with the item's own media
            // type.
            5 -> {
                val item = target as MediaItem
                if (uri != null) {
                    item.mediaStoreId = ContentUris.parseId(uri).toInt()
                }
                t_2.updateItems(AppUtils.singletonList(item) as List<MediaItem>)
                EventBus.getInstance().notifyChanged(item.mediaType)
            }
            else -> {
                // All actions other than 0 to 5 land here; without a URI no item is built, no
                // screen opens and no event is sent.
                if (uri != null) {
                    val activity = target as VideoCutActivity
                    // The scanned path is looked up in menuLabels and the same index is used in
                    // itemList, so the two lists must stay aligned; a missing path gives -1, and
                    // itemList[-1] then throws.
                    val itemIndex = activity.menuLabels.indexOf(path)
                    // Modes 0 and 1 build the item and open the single-result screen for it; mode
                    // 2 collects items instead.
                    when (activity.cutMode) {
                        0 -> {
                            activity.buildMediaItem(path, uri, activity.itemList[itemIndex] as Int)
                            VideoExportSuccessActivity.start(activity, activity.itemList[itemIndex] as Int, path)
                        }
                        1 -> {
                            val ref = activity.itemList[itemIndex] as Int
                            activity.buildMediaItem(path, uri, ref)
                            VideoExportSuccessActivity.start(activity, ref, path)
                        }
                        2 -> {
                            val newItem = activity.buildMediaItem(path, uri, activity.itemList[itemIndex] as Int)
                            activity.listItems.add(newItem)
                            // The list is cached and the multi-result screen opened only when the
                            // scanned index is the last of itemList, e.g. index 2 of 3 outputs.
                            if (itemIndex == activity.itemList.size - 1) {
                                ObjectCache.put(activity.listItems, "cutList")
                                activity.startActivity(
                                    Intent(activity, VideoMultiExportSuccessActivity::class.java)
                                )
                            }
                        }
                    }
                    // Event 1 is sent for every cut mode, including values outside 0 to 2.
                    EventBus.getInstance().notifyChanged(1)
                }
            }
        }
    }
}
