/*
 * Cuts and joins audio through AudioFileParser, writes the result to a temp file or the cut
 * folder, and reports each resulting MediaItem to the EventBus and the registered trim screens.
 * Each export helper builds a WaveSegment list with MediaUtils, picks an output path, writes it,
 * then calls postResult with a type code: 1 for a single range, 2 for a merge, 3 for a converted
 * record and 4 for a preview. The untyped fields lock, payload and source change meaning with the
 * constructor used. Depending on the constructor, they back a shared busy flag, a guarded
 * MediaMetadataRetriever cache, or a row rename run as a DatabaseCallback. Only the shared editor
 * from getInstance has the AtomicBoolean and MultiRoleHolder that startProcessing, updateView and
 * postResult cast to.
 */
package app.media2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.view.View
import app.convert.store.DatabaseCallback
import app.player.CompatUtils
import app.util.AppUtils
import app.util.MultiRoleHolder
import app.audio.util.MediaUtils
import app.waveform.AudioFileParser
import app.waveform.WaveSegment
import com.android.billingclient.api.t_2
import com.prisario.videoconvert.activity.AudioTrimActivity
import com.prisario.videoconvert.entity.MediaItem
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.lang.reflect.Method
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import media.model.MediaItemHolder
import progress.ProgressListener
import text.TextJoiner

/**
 * Runs the trim screen's edit jobs and renames stored rows (DatabaseCallback). Glide's
 * file-descriptor image reader and WorkManager's request builder were library code the shrinker
 * merged here; no app code used them, and they were left out.
 */
class MediaEditor : DatabaseCallback {

    companion object {
        @JvmField
        var instance: MediaEditor? = null
        @JvmField
        var previewInstance: MediaEditor? = null

        /**
         * The shared editor holds the AudioTrimActivity screens in listeners, a busy flag in lock
         * and a MultiRoleHolder in source for posting to the main thread.
         */
        @JvmStatic
        fun getInstance(): MediaEditor {
            // The outer check skips locking once the editor exists, and the inner check stops two
            // threads that both saw null from building two editors.
            if (instance == null) {
                synchronized(MediaEditor::class.java) {
                    if (instance == null) {
                        // The Int constructor sets no field, so lock and source are filled in here
                        // before the editor is published.
                        val editor = MediaEditor(0)
                        editor.lock = AtomicBoolean(false)
                        editor.source = MultiRoleHolder.getInstance()
                        instance = editor
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        @Throws(IOException::class)
        fun exportSegment(editor: MediaEditor, nameItem: NameItem) {
            val ext = AppUtils.getFileExtension((nameItem.parser as AudioFileParser).file.path, true)
            val segs = MediaUtils.splitSegments(nameItem.parser as AudioFileParser, nameItem.duration, nameItem.start, nameItem.end, false)
            // Both paths passed are the source file, so the output only has to differ from the
            // clip being cut.
            val path = buildTempPath((nameItem.parser as AudioFileParser).file.path, (nameItem.parser as AudioFileParser).file.path, ext)
            editor.postResult(1, writeClip(nameItem.parser as AudioFileParser, nameItem.name, segs, path))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun exportMerged(editor: MediaEditor, clip: ClipItem) {
            val ext = AppUtils.getFileExtension((clip.parser as AudioFileParser).file.path, true)
            // The output must differ from both the main source and the first merged segment's
            // file, so neither input is written over while it is read.
            val path = buildTempPath((clip.parser as AudioFileParser).file.path, (clip.items[0] as WaveSegment).decoder.file.path, ext)
            val segs = MediaUtils.buildSegments(clip.parser as AudioFileParser, clip.duration, clip.position, clip.items as ArrayList<WaveSegment>)
            editor.postResult(2, writeClip(clip.parser as AudioFileParser, clip.title, segs, path))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun exportPreview(editor: MediaEditor, preview: ListItem) {
            val ext = AppUtils.getFileExtension((preview.parser as AudioFileParser).file.path, true)
            // The name is fixed, so each preview replaces the one before it.
            val path = MediaUtils.getTempDir() + "temp_preview" + ext
            val segs = MediaUtils.buildSegments(preview.parser as AudioFileParser, preview.duration, preview.end, preview.items as ArrayList<WaveSegment>)
            editor.postResult(4, writeClip(preview.parser as AudioFileParser, preview.title, segs, path))
        }

        // Picks a temp output path that differs from both given paths
        @JvmStatic
        fun buildTempPath(excludedPath: String, otherPath: String, ext: String): String {
            // With ext ".mp3", temp_cut.mp3 is used unless it equals excludedPath, which gives
            // temp_cut_2.mp3. If the choice then equals otherPath, it becomes temp_cut_3.mp3.
            var path = MediaUtils.getTempDir() + "temp_cut" + ext
            val candidate = MediaUtils.getTempDir() + "temp_cut_2" + ext
            if (path == excludedPath) path = candidate
            else if (candidate == excludedPath) {}
            if (path == otherPath) path = MediaUtils.getTempDir() + "temp_cut_3" + ext
            return path
        }

        @JvmStatic
        fun convertAndRecord(editor: MediaEditor, context: Context, convertItem: ConvertItem) {
            val parser = convertItem.parser as AudioFileParser
            val srcPath = parser.file.path
            var success = true
            val ext = AppUtils.getFileExtension(srcPath, true)
            // The output goes to cut folder 1 and is named by the title plus the source extension,
            // so "song" from a .mp3 source gives song.mp3 there.
            val outPath = TextJoiner.concat(MediaUtils.getCutDir(1), convertItem.title, ext)
            val item = MediaItem().apply {
                mediaStoreId = -1
                title = convertItem.title
                dataPath = outPath
                spell = MediaUtils.toPinyinInitials(convertItem.title)
                extension = AppUtils.getFileExtension(outPath, false)
                folder = File(outPath).parent
                artist = "VTAConvert"
                album = "VTAConvert"
                mediaType = 1
                audioType = convertItem.audioType
                outputType = 8
                state = 0
                date = Date().time
            }
            // Mode 3 builds from the item list; any other mode splits the start..end range, and 1
            // also sets the last splitSegments flag.
            val segs = if (convertItem.mode == 3) {
                MediaUtils.buildSegments(convertItem.parser as AudioFileParser, convertItem.duration, convertItem.end, convertItem.items as ArrayList<WaveSegment>)
            } else {
                MediaUtils.splitSegments(parser, convertItem.duration, convertItem.start, convertItem.end, convertItem.mode == 1)
            }
            // Writing goes through the session's output stream, and session.finish is called on
            // both the success and the failure path.
            val session = MediaUtils.createMediaWrapper(item)
            var totalDuration = 0
            try {
                try {
                    parser.writeSegments(session.openOutput(context), outPath, segs)
                    // The duration is summed only after writeSegments returns, so a failed write
                    // never adds to it.
                    for (j in segs.indices) totalDuration += segs[j].order
                } catch (e: Exception) {
                    success = false
                    // Any write error clears success and is rethrown as IllegalStateException. The
                    // outer catch then finishes the session with false and rethrows, so postResult
                    // is never reached.
                    throw IllegalStateException("Failed to create Record entity.")
                }
            } catch (t: Throwable) {
                ContentValues().put("duration", 0)
                session.finish(context, success)
                throw t
            }
            ContentValues().put("duration", totalDuration)
            // On success the session is finished before the item gets its duration and is posted
            // as type 3.
            session.finish(context, true)
            item.duration = totalDuration
            editor.postResult(3, item)
        }

        @JvmStatic
        fun clearTempFiles() {
            try {
                // listFiles gives null when the folder is missing or unreadable, and any exception
                // is swallowed, so cleanup never throws. Only entries whose names start with
                // "temp_" are deleted.
                val files = File(MediaUtils.getTempDir()).listFiles()
                if (files != null) {
                    for (f in files) {
                        if (f.name.startsWith("temp_")) {
                            AppUtils.deleteRecursively(f)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeClip(parser: AudioFileParser, s: String, segs: ArrayList<WaveSegment>, path: String): MediaItem {
            val item = MediaItem().apply {
                mediaStoreId = -1
                title = s + " - clip"
                dataPath = path
                mediaType = 1
                extension = AppUtils.getFileExtension(path, false)
            }
            var totalDuration = 0
            var out: FileOutputStream? = null
            try {
                // closeQuietly in finally releases the stream even when writing throws. The
                // IOException still reaches the caller, and no item is returned.
                AppUtils.ensureFile(path, true)
                out = FileOutputStream(path)
                parser.writeSegments(out, path, segs)
                for (j in segs.indices) totalDuration += segs[j].order
            } finally { AppUtils.closeQuietly(out) }
            item.duration = totalDuration
            // The size is read from disk after the stream is closed.
            item.size = File(path).length()
            return item
        }
    }

    /** The trim screens told about the shared editor's jobs (see getInstance). */
    @JvmField
    var listeners: ArrayList<Any> = ArrayList()
    /**
     * lock holds an AtomicBoolean in the shared editor, a plain monitor from the no-arg
     * constructor, or a Method. execute2 reads it as the new data path.
     */
    @JvmField
    var lock: Any? = null
    /**
     * payload holds the cached MediaMetadataRetriever for the retriever methods, or the new title
     * for execute2.
     */
    @JvmField
    var payload: Any? = null
    /**
     * source holds the MultiRoleHolder in the shared editor, the cached retriever's path, or the
     * MediaItem whose row execute2 renames.
     */
    @JvmField
    var source: Any? = null

    /**
     * The retriever methods synchronize on lock, so an editor used for them needs this
     * constructor, which gives a non-null monitor.
     */
    constructor() {
        this.lock = Any()
    }

    constructor(method: Method, method2: Method, method3: Method) {
        this.source = method
        this.payload = method2
        this.lock = method3
    }

    /**
     * Every field is left at its default; getInstance assigns lock and source afterwards.
     */
    constructor(variant: Int)

    // DatabaseCallback
    override fun isTransactional(): Boolean {
        return false
    }

    /**
     * Rows whose data column equals the source item's dataPath get the title from payload and the
     * data path from lock. Conflict flag 5 is SQLiteDatabase.CONFLICT_REPLACE, and true is
     * returned however many rows changed.
     */
    override fun execute2(database: SQLiteDatabase): Any {
        val values = ContentValues()
        values.put("title", payload as String?)
        values.put("data", lock as String?)
        database.updateWithOnConflict("mediatbl", values, "data = ? ", arrayOf((source as MediaItem).dataPath.toString()), 5)
        return true
    }

    /**
     * One retriever is cached per path. A new one is built, after the old one is released, only
     * when none is held or the item's path differs from source.
     */
    fun getRetriever(item: MediaItem): android.media.MediaMetadataRetriever? {
        synchronized(lock as Any) {
            if ((payload as android.media.MediaMetadataRetriever?) == null || !AppUtils.equalsSafe(item.dataPath, source as String?)) {
                releaseRetriever()
                try {
                    source = item.dataPath
                    val r = android.media.MediaMetadataRetriever()
                    payload = r
                    // If setDataSource throws, payload keeps the new retriever and source the new
                    // path, so the next call for that path returns it as it is.
                    r.setDataSource(source as String)
                } catch (e: Exception) {
                } catch (e: OutOfMemoryError) {
                }
            }
            return payload as android.media.MediaMetadataRetriever?
        }
    }

    /**
     * Keys 18, 19, 9 and 24 are MediaMetadataRetriever's video width, video height, duration and
     * video rotation. The array comes back in that order, with missing or unparsable values as 0.
     */
    fun extractMetadataValues(item: MediaItem): IntArray {
        var w: String? = null; var h: String? = null; var duration: String? = null; var rotation: String? = null
        synchronized(lock as Any) {
            // getRetriever locks the same monitor again, which the JVM allows for the thread
            // already holding it.
            val r = getRetriever(item)
            if (r != null) {
                try {
                    w = r.extractMetadata(18)
                    h = r.extractMetadata(19)
                    duration = r.extractMetadata(9)
                    rotation = r.extractMetadata(24)
                } catch (e: Exception) {
                    // Values read before the failure are kept
                }
            }
        }
        return intArrayOf(AppUtils.parseIntOr(0, w), AppUtils.parseIntOr(0, h), AppUtils.parseIntOr(0, duration), AppUtils.parseIntOr(0, rotation))
    }

    /**
     * Release errors are ignored and payload is always cleared, so the next getRetriever call
     * builds a fresh retriever.
     */
    fun releaseRetriever() {
        synchronized(lock as Any) {
            try { (payload as android.media.MediaMetadataRetriever?)?.release()
            } catch (e: Exception) {
            } finally { payload = null }
        }
    }

    /** Each trim screen gets the job's result on the main thread (AudioTrimActivity.handleSaveResult). */
    fun postResult(type: Int, item: MediaItem) {
        // The EventBus post is made on the calling thread. The screens are reached through source,
        // which must be the MultiRoleHolder set in getInstance.
        org.greenrobot.eventbus.EventBus.getDefault().post(MediaItemHolder().also { it.item = item })
        (source as MultiRoleHolder).postToMainThread(Runnable {
            // A screen may finish while handling the result, so a copy is walked.
            for (obj in ArrayList(listeners)) {
                (obj as AudioTrimActivity).handleSaveResult(type, item)
            }
        })
    }

    /** A trim screen is left: the edits' temp files (temp_cut*, temp_preview*) are deleted. */
    fun stopAll() {
        // The temp folder is shared, so any other file there whose name starts with temp_ is
        // deleted too.
        clearTempFiles()
    }

    fun startProcessing(context: Context, listener: ProgressListener) {
        // getAndSet returns the previous value, so only the call that flips the flag from false to
        // true shows progress and queues the job on the IO executor.
        if (!(lock as AtomicBoolean).getAndSet(true)) {
            updateView()
            CompatUtils.getIoExecutor().execute(t_2(this, listener, context, 3, false))
        }
    }

    fun updateView() {
        // The progress bars are views, so a call off the main thread is reposted to the main
        // thread as TrimClipRunnable(this, 0).
        if (CompatUtils.isMainThread()) {
            for (obj in listeners) {
                (obj as AudioTrimActivity).let { activity ->
                    activity.progressBar.visibility = View.VISIBLE
                    // Each screen's bar is shown with its message hidden.
                    activity.progressBar.setShowMessage(false)
                }
            }
        } else {
            (source as MultiRoleHolder).postToMainThread(TrimClipRunnable(this, 0))
        }
    }
}
