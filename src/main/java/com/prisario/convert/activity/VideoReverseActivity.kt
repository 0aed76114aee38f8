/*
 * A screen that previews a video item and saves it reversed. onPreCreate takes the item from the
 * intent. initView wires the toolbar, the keep-audio and mute-audio toggles, the player fragment
 * and the progress view. Tapping the menu's save text shows progress and starts a VideoReverseTask
 * behind an interstitial. The TaskCallback methods then update progress, report failure, or on
 * finish describe the file at outputPath, scan it, and open the export success screen.
 */
package com.prisario.convert.activity

import video.task.NavigationRefreshTask
import video.task.ReverseInsetsListener
import video.task.VideoReverseTask
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import event.VipChangeEvent
import render.TaskCallback
import com.prisario.videoconvert.activity.VideoExportSuccessActivity
import com.prisario.videoconvert.base.BaseActivity
import com.prisario.videoconvert.entity.MediaItem
import com.prisario.videoconvert.ffmpeg.FfmpegServiceWrapper
import com.prisario.videoconvert.view.ConvertToMp3ProgressView
import com.prisario.videoconvert.view.CustomToolbarLayout
import com.lb.library.translucent.TranslucentBarFrameLayout
import app.common.AppBootstrap
import config.AppConfig
import app.audio2.MediaPlayerFragment
import app.convert.ui.MediaScanCallback
import app.convert.ui.TabConfigCallback
import media.video.to.mp3.convert.R
import mime.MimeUtils
import app.playback.PlayerBridge
import app.playback.ProgressTask
import app.audio.util.MediaUtils
import app.player.CompatUtils
import app.util.AppUtils
import app.util.MultiRoleHolder
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.Date

class VideoReverseActivity : BaseActivity(), View.OnClickListener, TaskCallback {


    var mediaItem: MediaItem? = null
    var progressView: ConvertToMp3ProgressView? = null
    var parentLayout: TranslucentBarFrameLayout? = null
    var withAudioView: View? = null
    var withoutAudioView: View? = null
    var outputPath: String = ""

    override fun getLayoutId(): Int = R.layout.layout_video_reverse_activity

    /**
     * Returns true without calling super when no item arrived under "audio". Otherwise it returns
     * false after super runs.
     */
    override fun onPreCreate(savedInstanceState: Bundle?): Boolean {
        intent?.let {
            mediaItem = it.getParcelableExtra("audio")
        }
        if (mediaItem == null) {
            return true
        }
        super.onPreCreate(savedInstanceState)
        return false
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val toolbar = findViewById<CustomToolbarLayout>(R.attr.custom_toolbar_layout)
        toolbar?.initToolbar(this, getString(R.string.video_reverse_name))
        parentLayout = findViewById(R.attr.parent)
        parentLayout?.addInsetsListener(ReverseInsetsListener(this))
        findViewById<LinearLayout>(R.attr.with_audio_ll).setOnClickListener(this)
        withAudioView = findViewById(R.attr.with_audio_ll)
        findViewById<LinearLayout>(R.attr.without_audio_ll).setOnClickListener(this)
        withoutAudioView = findViewById(R.attr.without_audio_ll)
        // Both toggle views must already be stored above, or the safe calls would skip marking the
        // selection. This call starts with the audio kept at volume 1.
        setAudioSelected(true)
        val supportFragmentManager = supportFragmentManager
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragment = MediaPlayerFragment.newInstance(mediaItem)
        beginTransaction.replace(R.attr.fragment_play, fragment, null)
        // Commits even if the activity state was already saved, which avoids an
        // IllegalStateException at the cost of possibly losing this change on restore.
        beginTransaction.commitAllowingStateLoss()
        progressView = findViewById(R.attr.convert_progress_view)
        progressView?.let { progress ->
            progress.setOnCancelMergeListener(TabConfigCallback(6))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FfmpegServiceWrapper.get().killTask(true)
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player whenever the screen leaves the foreground.
        PlayerBridge.getInstance().pause()
    }

    override fun doStart() {}

    /**
     * On failure the progress view is hidden and reset to 0 before the screen closes.
     */
    override fun doError() {
        AppUtils.showShortToast(this, R.string.failed)
        progressView?.let {
            it.setVisibility(View.GONE)
            it.setProgress(0)
        }
        finish()
    }

    override fun doFinish() {
        // Forces the bar to 100 whatever the last reported value was.
        doProgress(100)
        val path = outputPath
        val item = MediaItem()
        item.outputType = 14
        // Falls back to 0 when no source item is present.
        item.duration = mediaItem?.duration ?: 0
        item.mediaStoreId = -1
        item.dataPath = path
        item.mediaType = 0
        item.title = AppUtils.getFileName(path, false)
        item.extension = AppUtils.getFileExtension(item.dataPath, false)
        item.spell = MediaUtils.toPinyinInitials(item.title)
        item.folder = File(path).parent
        item.state = 0
        // File.length gives 0 when the file does not exist.
        item.size = File(path).length()
        item.date = Date().time
        item.mimeType = MimeUtils.getMimeType(path)
        // Passing null MIME types lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(
            this@VideoReverseActivity,
            arrayOf(outputPath),
            null,
            MediaScanCallback(item, 3)
        )
        VideoExportSuccessActivity.start(this@VideoReverseActivity, item.duration, outputPath)
        MultiRoleHolder.getInstance().postToMainThreadDelayed(VideoReverseTask(this@VideoReverseActivity, 1), 500)
    }

    override fun doProgress(progress: Int) {
        progressView?.setProgress(progress)
    }

    override fun doCancel(cancelled: Boolean) {

    }

    override fun isFullScreenEnabled(): Boolean = AppConfig.fullScreen

    // Switches between keeping and muting the original audio of the preview.
    fun setAudioSelected(selected: Boolean) {
        withAudioView?.isSelected = selected
        withoutAudioView?.isSelected = !selected
        val instance = PlayerBridge.getInstance()
        // The preview is muted with 0f or played at full volume with 1f. The change runs on the IO
        // executor, not on the main thread.
        val volume = if (selected) 1f else 0f
        CompatUtils.getIoExecutor().execute(ProgressTask(0, volume, instance))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.attr.with_audio_ll -> {
                setAudioSelected(true)
            }

            R.attr.without_audio_ll -> {
                setAudioSelected(false)
            }

            // This id belongs to the text inside the menu action view that gets this listener in
            // onCreateOptionsMenu.
            R.attr.tv_add -> {
                progressView?.let {
                    it.setVisibility(View.VISIBLE)
                    it.setProgress(0)
                }
                AppBootstrap.showInterstitial(this, VideoReverseTask(this, 0))
            }
        }
    }

    @Subscribe
    fun onVipChanged(eventBillingStateChanged: VipChangeEvent) {
        // Acts only once initView has set parentLayout, so events that arrive earlier are ignored.
        if (parentLayout != null) {
            runTask(NavigationRefreshTask(this, 1))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_item, menu)
        // Throws if the menu item has no action view.
        val actionView = menu.findItem(R.attr.menu_add).actionView!!
        // When the cast yields null, the menu keeps its default label and has no click handling.
        val addText: TextView? = actionView.findViewById(R.attr.tv_add) as TextView?
        addText?.setText(R.string.vt_save)
        addText?.setOnClickListener(this)
        return super.onCreateOptionsMenu(menu)
    }
}
