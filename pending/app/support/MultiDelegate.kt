package app.support

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.j0_2
import androidx.appcompat.widget.r2_2
import app.audio.util.SelectedItems
import app.convert.store.DatabaseCallback
import app.gift.Callback
import app.media4.ContextHolder
import app.media5.EndOfStreamException
import app.media5.Source
import app.playback.PlaybackManager
import app.update.UpdateInfoCallback
import app.update.UpdateManager
import app.util.AppUtils
import app.util.ResultCallback
import boundary.MathUtils
import com.bytedance.sdk.component.ro.fm.fhx
import com.bytedance.sdk.component.ro.fm.lb_2
import com.bytedance.sdk.component.ro.fm.onz
import com.bytedance.sdk.component.ro.fm.ro_2
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.prisario.music.activity.ActivityFeedback
import com.prisario.videoconvert.activity.MainActivity
import android.app.Activity
import com.prisario.videoconvert.activity.OutputActivity
import com.prisario.videoconvert.entity.MediaItem
import com.lb.library.AndroidUtil
import config.DownloadConfig
import contentinfo.Builder
import contentinfo.ContentInfoHelper
import contentinfo.ContentInfoItem
import download.DownloadTask
import loader.Factory
import loader.MultiFactory
import loader.ResourceDecoder
import loader.ResourceModelLoader
import loader.UnitLoader
import media.video.to.mp3.convert.R
import mergemodel.AppWallManager
import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import query.Holder
import query.QueryProgram
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.HashMap

class MultiDelegate(var target: Any?, val kind: Int) : ResultCallback, r2_2, Callback, UpdateInfoCallback, Factory, lb_2, Source, Builder, Holder, DatabaseCallback {

    constructor(kind: Int): this(null, kind) {
        // Kind 15 keeps the null target. Every other kind replaces it with an empty HashMap.
        if (kind == 15) {
            // kind 15 starts without a target
        } else {
            target = HashMap<Any, Any>()
            HashMap<Any, Any>()
        }
    }

    @Suppress("UNCHECKED_CAST")
    constructor(wallManager: AppWallManager): this(
        Collections.unmodifiableMap(HashMap(wallManager.configMap as HashMap<Any?, Any?>)), 4
    )

    constructor(query: String): this(query, 14)

    constructor(clip: ClipData, flags: Int): this(ContentInfoHelper.newBuilder(clip, flags), 13)

    override fun onResult(result: Any?) {
        val uri = result as Uri
        val feedbackActivity = target as ActivityFeedback
        feedbackActivity.feedbackInfo.pending.add(uri)
        feedbackActivity.attachmentAdapter.setAttachments(feedbackActivity.feedbackInfo.pending)
        feedbackActivity.attachmentRecycler.scrollToPosition(
            AppUtils.sizeOf(feedbackActivity.attachmentAdapter.items) - 1
        )
        // Child 0 is shown for an empty attachment list, child 1 otherwise.
        feedbackActivity.attachmentFlipper.displayedChild =
            if (feedbackActivity.feedbackInfo.pending.isEmpty()) 0 else 1
    }

    override fun checkUpdateInfo(appUpdateInfo: AppUpdateInfo?) {
        // A null info counts as no update. The update type must allow flexible install, or at
        // least not allow immediate install.
        val updateHasNew: Boolean =
            appUpdateInfo != null && (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ||
                    !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) &&
                    appUpdateInfo.installStatus() != 4 && appUpdateInfo.updateAvailability() != 1
        val topActivity = (target as UpdateManager).displayedActivity
        if (null != topActivity) {
            AppUtils.setVisibleOrGone(topActivity.newImageView, !updateHasNew)
        }
    }

    override fun build(): ContentInfoItem {
        return ContentInfoItem(OnDragListener((target as ContentInfo.Builder).build()))
    }

    override fun execute2(database: SQLiteDatabase?): Any? {
        val contentValues = ContentValues()
        val whereArgs = arrayOfNulls<String>(1)
        val mediaItem = target as MediaItem
        contentValues.put("duration", mediaItem.duration)
        whereArgs[0] = mediaItem.dataPath
        // Rows whose data column equals the item's path get the new duration. The result is true
        // even when no row matches. A null database throws.
        database!!.updateWithOnConflict(
            "mediatbl",
            contentValues,
            "data = ?",
            whereArgs,
            SQLiteDatabase.CONFLICT_NONE
        )
        return true
    }

    override fun createWebView(w: WebView?): WebViewProviderBoundaryInterface {
        return MathUtils.castTo(
            WebViewProviderBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).createWebView(
                w
            )
        ) as WebViewProviderBoundaryInterface
    }


    override fun setContentUri(uri: Uri?) {
        (target as ContentInfo.Builder).setLinkUri(uri)
    }


    override fun setContentSource(source: Int) {
        (target as ContentInfo.Builder).setSource(source)
    }

    override fun readUint16(): Int {
        // The first byte read is the high byte, so 0x12 then 0x34 gives 0x1234 (4660). An end of
        // stream on either read throws EndOfStreamException.
        return readByte().toInt() shl 8 or readByte().toInt()
    }

    override fun fm(request: ro_2?, e: IOException?) {
        DownloadTask.onError(target as DownloadTask, 30000, e!!.message)
    }

    override fun onCallback(callback: QueryProgram?) {

    }

    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface {
        return MathUtils.castTo(
            DropDataContentProviderBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).dropDataProvider
        ) as DropDataContentProviderBoundaryInterface
    }


    override fun getProfileStore(): ProfileStoreBoundaryInterface {
        return MathUtils.castTo(
            ProfileStoreBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).profileStore
        ) as ProfileStoreBoundaryInterface
    }


    override fun getStatics(): StaticsBoundaryInterface {
        return MathUtils.castTo(
            StaticsBoundaryInterface::class.java, (target as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }


    override fun isTransactional(): Boolean {
        return false
    }


    override fun skipBytes(len: Long): Long {
        if (len < 0L) return 0L
        var remaining: Long = len

        while (remaining > 0L) {
            val stream = target as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0) {
                remaining -= skipped
                continue
            }
            // skip() may return 0 before the end. A single read() tells a real end (-1) apart from
            // a stalled skip, and otherwise still advances one byte.
            if (stream.read() == -1) break
            remaining -= 1L
        }

        // This equals len unless the stream ended first. In that case it is the number of bytes
        // actually passed.
        return len - remaining
    }

    override fun supportedFeatures(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun readByte(): Short {
        val value: Int = (target as InputStream).read()
        if (value == -1) throw EndOfStreamException()
        return value.toShort()
    }

    override fun getQuery(): String {
        return target as String
    }

    override fun createFetcher(resourceKey: MultiFactory): ResourceDecoder {
        return ResourceModelLoader(target as Resources, UnitLoader.INSTANCE)
    }

    fun getNetworkCacheDir(): File {
        val mediaPlayer = target as ContextHolder
        val context = mediaPlayer.context as Context

        val dir = File(context.cacheDir, "lottie_network_cache")
        // A plain file with the directory's name is removed first so mkdirs can create the
        // directory.
        if (dir.isFile) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when(kind) {
            2 -> {
                (target as j0_2).c.a.onMenuItemSelected(0, item)
            }

            else -> {
                // The selection is cleared on every click outside kind 2, including items other
                // than home and output. The click is never reported as consumed.
                SelectedItems.getInstance().clear()
                if (item.getItemId() == R.attr.menu_home) {
                    val activity = target as Activity
                    AndroidUtil.start(activity, MainActivity::class.java)
                    AndroidUtil.end(activity)
                } else if (item.getItemId() == R.attr.menu_output) {
                    val activity = target as Activity
                    // Playback is reset only on the way to the output screen.
                    PlaybackManager.getInstance().reset()
                    AndroidUtil.start(activity, OutputActivity::class.java)
                    AndroidUtil.end(activity)
                }
                false
            }
        }
    }

    fun saveToCache(key: String?, inputStream: InputStream, track: MixTrack): File {
        // The file is written under the temporary name from cacheFileName. A null key throws
        // before any file is opened.
        val fileName = cacheFileName(key!!, track, true)
        val outFile = File(getNetworkCacheDir(), fileName)
        try {
            FileOutputStream(outFile).use { out ->
                val buffer = ByteArray(1024)
                var len: Int
                while (inputStream.read(buffer).also { len = it } != -1) {
                    out.write(buffer, 0, len)
                }
                out.flush()
            }
        } finally {
            // The input stream is closed even when writing fails.
            inputStream.close()
        }
        return outFile
    }

    override fun read(read: ByteArray?, byteCount: Int): Int {
        var offset = 0
        var count = 0
        while (offset < byteCount) {
            val stream = target as InputStream
            count = stream.read(read, offset, byteCount - offset)
            if (count == -1) break
            offset += count
        }
        // If the stream ends partway, the bytes gathered so far are returned. Only an end with
        // nothing read throws. A byteCount of 0 returns 0 without reading.
        if (offset == 0 && count == -1) throw EndOfStreamException()
        return offset
    }

    companion object {
        /** Builds the cache file name for a key, optionally marked as temporary. */
        @JvmStatic
        fun cacheFileName(key: String, track: MixTrack, useTempExtra: Boolean): String {
            val base = key.replace("\\W+".toRegex(), "")
            val extension = track.extension
            return "lottie_cache_" + base + (if (useTempExtra) ".temp$extension" else extension)
        }
    }

    override fun setExtras(extras: Bundle) {
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, extras)
    }

    override fun fm(request: ro_2?, response: onz?) {
        if (response == null) {
            DownloadTask.onError(target as DownloadTask, 30002, "response is empty")
            return
        }

        var bodyStream: InputStream? = null
        var responseBody: fhx? = null

        try {
            val task = target as DownloadTask
            task.responseOk = response.yz()
            // A failed response reports its own code and message. The finally block still closes
            // the response, since no body was opened.
            if (!task.responseOk) {
                DownloadTask.onError(task, response.lb(), response.jnr())
                return
            }

            responseBody = response.ajl()
            if (task.responseOk && responseBody != null) {
                // The body length leaves out the bytes before startOffset. A 500-byte body resumed
                // from offset 1000 gives a totalLength of 1500.
                task.totalLength = responseBody.fm() + task.startOffset
                bodyStream = responseBody.lb()
            }

            if (bodyStream == null) {
                DownloadTask.onError(task, 30003, "input_stream is empty")
                return
            }

            val inputStream: InputStream = bodyStream
            val mTempBytes = DownloadConfig.bufferSize
            val bytes = ByteArray(mTempBytes)
            var curDownOffset: Long = task.startOffset

            task.tracker.irt()

            var tempOffset = 0
            var bytesDownPerSync = 0L
            while (true) {
                // Each read only fills the rest of the buffer. With a buffer of 8192 and a
                // 20000-byte body, writes happen at 8192, 16384 and 20000 bytes.
                val read = inputStream.read(bytes, tempOffset, mTempBytes - tempOffset)
                if (read == -1) break
                tempOffset += read
                bytesDownPerSync += read

                // Write once the buffer is full or the whole body has arrived
                if (bytesDownPerSync % mTempBytes == 0L || bytesDownPerSync == task.totalLength - task.startOffset) {
                    synchronized(task.lock) {
                        val raf = task.randomAccessFile
                        val position = curDownOffset.toInt()
                        task.tracker.qhl()
                        try {
                            raf.seek(position.toLong())
                            raf.write(bytes, 0, tempOffset)
                        } catch (t: Throwable) {
                        }

                        // Wake a reader waiting for data up to the required offset
                        if (task.awaitingData && task.requiredOffset > -1L) {
                            // Only one waiting thread is woken, and only once the written end
                            // reaches requiredOffset.
                            if (task.startOffset + bytesDownPerSync >= task.requiredOffset) {
                                (task.lock as Object).notify()
                            }
                        }
                    }

                    // The offset advances only after a write, so the next chunk lands right after
                    // the previous one in the file.
                    curDownOffset += tempOffset
                    tempOffset = 0
                }
            }
        } catch (e: Throwable) {
            DownloadTask.onError(target as DownloadTask, 30001, e.message)
        } finally {
            // A failed close skips the remaining cleanup
            var closed = true

            if (null != bodyStream) {
                try {
                    bodyStream.close()
                } catch (t: Throwable) {
                    closed = false
                }
            }

            if (closed && null != responseBody) {
                try {
                    responseBody.close()
                } catch (t: Throwable) {
                    closed = false
                }
            }

            // The response is closed, and finishing is checked, only when both streams closed
            // without error.
            if (closed) {
                try {
                    response.close()

                    val task = target as DownloadTask
                    // Finish is reported only when the file holds exactly totalLength bytes. A
                    // shorter file leaves the task without a finish call.
                    if (task.responseOk && task.cacheFile.length() == task.totalLength) {
                        DownloadTask.onFinished(task)
                    }
                } catch (e: Throwable) {
                }
            }
        }

    }

}
