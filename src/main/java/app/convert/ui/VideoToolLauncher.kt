/*
 * Opens one video tool for the chosen item when run, with the action code fixed at construction
 * selecting the screen. Most tools get the item as an Intent extra, some through a helper start
 * method, and conversion gets it through ObjectCache. The class keeps no state beyond its three
 * constructor values.
 */
package app.convert.ui

import android.content.Intent
import app.util.AppUtils
import app.util.ObjectCache
import com.prisario.convert.activity.VideoConvertGifActivity
import com.prisario.convert.activity.VideoReverseActivity
import com.prisario.convert.activity.VideoSpeedActivity
import com.prisario.videoconvert.activity.SelectVideoActivity
import com.prisario.videoconvert.activity.VideoCompressActivity
import com.prisario.videoconvert.activity.VideoConvertActivity
import com.prisario.videoconvert.activity.VideoCutActivity
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity
import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity
import com.prisario.videoconvert.entity.MediaItem

/**
 * Dispatches video tool actions from [SelectVideoActivity].
 */
class VideoToolLauncher(
    private val activity: SelectVideoActivity,
    private val item: MediaItem?,
    private val action: Int
) : Runnable {
    override fun run() {
        val item = item
        val activity = activity
        when (action) {
            // The reverse screen gets the item under the "audio" key, while the cut, compress, GIF
            // and speed screens use "data"; each target activity must read its matching key.
            1 -> activity.startActivity(
                Intent(activity, VideoReverseActivity::class.java).putExtra("audio", item)
            )
            2 -> VideoToAudioSingleEditorActivity.startEditor(activity, item)
            3 -> activity.startActivity(
                Intent(activity, VideoCutActivity::class.java).putExtra("data", item)
            )
            4 -> {
                // The item is cached as a one-element list under "sourceList" before the launch,
                // so the conversion screen finds it on start.
                ObjectCache.put(AppUtils.singletonList(item), "sourceList")
                VideoConvertActivity.launch(activity, true)
            }
            5 -> activity.startActivity(
                Intent(activity, VideoCompressActivity::class.java).putExtra("data", item)
            )
            6 -> activity.startActivity(
                Intent(activity, VideoConvertGifActivity::class.java).putExtra("data", item)
            )
            // Action 0 opens the preview, and any code outside 0 to 6, e.g. 7 or -1, falls through
            // to the speed screen.
            0 -> VideoPlayPreviewActivity.start(activity, item)
            else -> activity.startActivity(
                Intent(activity, VideoSpeedActivity::class.java).putExtra("data", item)
            )
        }
    }
}
