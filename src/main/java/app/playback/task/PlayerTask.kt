/*
 * Runs one of three jobs, chosen by taskType, on whatever thread executes it. Type 0 loads a text
 * from a URL held in callback, keeps a week-long copy on disk and falls back to an asset at
 * payload; deliverText then posts the text to the main thread. Type 1 prepares the player of the
 * MediaPlayerController in owner for the MediaItem in payload. Any other type builds a new wrapped
 * player for the VideoPlayer in owner. The four untyped fields are read differently by each
 * branch, so they must be filled to match taskType before run.
 */
package app.playback.task

import android.os.Environment
import androidx.recyclerview.widget.y_2
import androidx.work.t_2
import app.audio.util.MediaUtils
import app.common.MediaPlayerController
import app.common.PlaybackHandler
import app.convert.ui.DispatchRunnable
import app.media8.VideoPlayer as MediaPlayerWrapper
import app.media8.PlayParams
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.DebugUtils
import app.util.MultiRoleHolder
import com.prisario.videoconvert.entity.MediaItem
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import player.VideoPlayer

class PlayerTask : Runnable {
    /**
     * Fixed at construction: 0 selects the text branch, 1 the controller branch, and any other
     * value the VideoPlayer branch.
     */
    val taskType: Int
    var owner: Any? = null
    var payload: Any? = null
    /**
     * In both player branches, true means playback starts right after setup; deliverText sets it
     * back to false.
     */
    var paused: Boolean = false
    /**
     * Read as a Runnable by type 1, as the URL String by type 0, and as a DispatchRunnable by
     * other types.
     */
    var callback: Any? = null

    /**
     * Produces a type 0 task with every field null; if the application is present, running it
     * unchanged delivers null.
     */
    constructor() {
        taskType = 0
    }

    constructor(handler: PlaybackHandler, mediaItem: MediaItem?, autoPlay: Boolean, onReady: Runnable?, type: Int) {
        taskType = type
        owner = handler
        payload = mediaItem
        paused = autoPlay
        callback = onReady
    }

    /**
     * The whole setup runs under controller.lock. Any exception resets the player with true and
     * reports error code 0x70000001 through onError, and the ready callback is then not run.
     */
    private fun prepareMediaPlayer() {
        val controller = owner as MediaPlayerController
        synchronized(controller.lock) {
            controller.resetPlayer(false)
            try {
                MediaUtils.setPlayerSource(controller.player, payload as MediaItem)
                controller.player.prepare()
                controller.player.setOnCompletionListener(controller)
                controller.player.setOnErrorListener(controller)
                // The duration is stored in position; a zero duration skips the write-back below.
                controller.position = controller.player.duration
                val dur = controller.position
                if (dur != 0) {
                    val item = payload as MediaItem
                    // The duration is saved only when it differs from the item's stored value.
                    if (item.duration != dur) {
                        item.duration = dur
                        t_2.saveDuration(item)
                    }
                }
                val item = payload as MediaItem
                // Video dimensions are copied onto the item only for local files.
                if (item.isLocalFile) {
                    item.width = controller.player.videoWidth
                    item.height = controller.player.videoHeight
                }
                controller.speedDirty = true
                controller.progressInterval = MediaUtils.getSizeLevel(controller.position)
                controller.prepared = true
                controller.atStart = false
                controller.notifyItemChanged(payload as MediaItem)
                // When true the controller starts at once; otherwise message 1 carrying false goes
                // to the controller's handler.
                if (paused) {
                    controller.start()
                } else {
                    controller.handler.obtainMessage(1, false).sendToTarget()
                }
                (callback as Runnable?)?.run()
            } catch (e: Exception) {
                controller.resetPlayer(true)
                controller.onError(null, 0x70000001, 0)
            }
        }
    }

    /**
     * Strips the pre-line span wrapper when both tags enclose content. For example, openTag +
     * "abc" + closeTag yields "abc". If openTag is absent, indexOf gives -1, so start is
     * openTag.length - 1, the check fails and the text is kept whole. An empty span, where end
     * equals start, is also kept whole.
     */
    fun deliverText(text: String?) {
        var result = text
        if (result != null) {
            val openTag = "<span style=\"white-space:pre-line;\">"
            val closeTag = "</span>"
            val start = result.indexOf(openTag) + openTag.length
            val end = result.lastIndexOf(closeTag)
            if (start >= openTag.length && end > start) {
                result = result.substring(start, end)
            }
        }
        paused = false
        // The result, which may be null, is posted to the main thread wrapped with code 23 and
        // this task.
        MultiRoleHolder.getInstance().postToMainThread(y_2(23, this, result))
    }

    override fun run() {
        when (taskType) {
            0 -> {
                val app = ActivityTracker.getInstance().getApplication()
                // Without an application there is no cache or asset source, so null is delivered
                // at once.
                if (app == null) {
                    deliverText(null)
                    return
                }
                val url = callback as String?
                if (url != null) {
                    // Prefer a privacy-content cache folder on external storage.
                    var cacheRoot = File(Environment.getExternalStorageDirectory().absoluteFile.toString() + "/Android/data/" + app.packageName + "/cache/")
                    // externalCacheDir is used only when the path neither exists nor can be
                    // created; if it returns null, the original path stays.
                    if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
                        try {
                            val external = app.externalCacheDir
                            if (external != null) cacheRoot = external
                        } catch (e: Exception) {
                            if (DebugUtils.inCompany) {}
                        }
                    }
                    val cacheDir = cacheRoot.absolutePath + "/privacy/"
                    // The cache file is named after url.hashCode(), so two URLs with equal hashes
                    // share one file.
                    val cacheKey = File(cacheDir, url.hashCode().toString())
                    // A missing file gives 0, so the age check always triggers a download.
                    val lastModified = if (cacheKey.exists()) cacheKey.lastModified() else 0L
                    var sample: String? = null

                    // Refresh the cache from the network if it's older than a week.
                    if (System.currentTimeMillis() - lastModified > 604_800_000L) {
                        // The download goes to a .download file first; the real cache file is
                        // replaced only if that write succeeds.
                        val tmp = File(cacheDir, url.hashCode().toString() + ".download")
                        var networkText: String? = null
                        var conn: HttpURLConnection? = null
                        try {
                            if (DebugUtils.inCompany) {}
                            conn = URL(url).openConnection() as HttpURLConnection
                            conn.setRequestMethod("GET")
                            conn.setConnectTimeout(15000)
                            conn.setReadTimeout(30000)
                            conn.connect()
                            // Only a 200 response is read. Any other code or any exception leaves
                            // networkText null, and a stale cached copy is then used.
                            if (conn.responseCode == 200) {
                                var stream: InputStream? = null
                                try {
                                    stream = conn.inputStream
                                    networkText = AppUtils.readStreamAsString(stream, conn.contentEncoding)
                                } catch (e: IOException) {
                                    if (DebugUtils.inCompany) {}
                                } finally {
                                    AppUtils.closeQuietly(stream)
                                }
                            }
                        } catch (e: Exception) {
                            if (DebugUtils.inCompany) {}
                        } finally {
                            conn?.disconnect()
                        }
                        if (networkText != null) {
                            AppUtils.ensureFile(tmp.absolutePath, true)
                            if (AppUtils.writeStringToFile(tmp, networkText)) {
                                cacheKey.delete()
                                tmp.renameTo(cacheKey)
                            }
                            // The fetched text is delivered even if writing the cache failed.
                            sample = networkText
                            deliverText(sample)
                            return
                        }
                    }

                    var cached: String? = null
                    // An empty cache file is treated as missing.
                    if (cacheKey.exists() && cacheKey.length() > 0) {
                        cached = try {
                            AppUtils.readStreamAsString(FileInputStream(cacheKey), null)
                        } catch (e: FileNotFoundException) {
                            if (DebugUtils.inCompany) {}
                            null
                        }
                        sample = cached
                    }
                    if (cached != null) {
                        deliverText(sample)
                        return
                    }
                }

                // Fall back to the bundled assets file.
                var assetPath = payload as String?
                var fallback: String? = null
                // A missing or unreadable asset leaves fallback null, and null is still delivered.
                if (assetPath != null) {
                    var reader: InputStream? = null
                    try {
                        reader = app.assets.open(assetPath)
                        fallback = AppUtils.readStreamAsString(reader, null)
                    } catch (e: IOException) {
                        if (DebugUtils.inCompany) {}
                    } finally {
                        AppUtils.closeQuietly(reader)
                    }
                }
                deliverText(fallback)
            }
            1 -> prepareMediaPlayer()
            else -> {
                val vp = owner as VideoPlayer
                val mediaItem = payload as MediaItem?
                val startImmediately = paused
                val onReady = callback as DispatchRunnable?
                vp.release(false)
                vp.mediaItem = mediaItem
                // A null item gives a duration of 0. It then reaches the !! below, lands in the
                // catch and is released.
                val durationMs = if (mediaItem != null) mediaItem.duration else 0
                vp.duration = durationMs
                vp.seekTarget = durationMs.toLong()
                vp.autoPlay = startImmediately
                try {
                    // These defaults are overwritten next from the item and vp; width and height
                    // stay 0 for fillVideoSize to set.
                    val params = PlayParams()
                    params.path = ""
                    params.speed = 1.0f
                    params.volume = 1.0f
                    params.width = 0
                    params.height = 0
                    params.surface = null
                    params.path = mediaItem!!.dataPath
                    params.speed = vp.playbackSpeed
                    params.volume = vp.volume
                    params.surface = vp.surface
                    VideoPlayer.fillVideoSize(mediaItem, params)
                    // These flags are set before the wrapper is built; if building it throws, the
                    // catch releases the player.
                    vp.prepared = true
                    vp.stopped = false
                    val player = MediaPlayerWrapper(params)
                    val mp = player.mediaPlayer
                    // Listeners are attached only when the wrapper exposes a non-null mediaPlayer.
                    mp?.setOnPreparedListener(vp)
                    mp?.setOnCompletionListener(vp)
                    mp?.setOnErrorListener(vp)
                    mp?.setOnVideoSizeChangedListener(vp)
                    mp?.setOnSeekCompleteListener(vp)
                    vp.speedPending = true
                    // The interval is derived from seekTarget, which holds the item's duration.
                    vp.progressInterval = MediaUtils.getSizeLevel(vp.seekTarget.toInt())
                    // Only publishing the holder is locked, so threads taking vp.lock see the
                    // player only after it is fully set up.
                    synchronized(vp.lock) {
                        vp.playerHolder = player
                    }
                    onReady?.run()
                } catch (e: Exception) {
                    // On failure the player is released with true, and speed and volume return to
                    // 1.0 for the next setup.
                    vp.release(true)
                    vp.playbackSpeed = 1.0f
                    vp.volume = 1.0f
                }
            }
        }
    }
}
