/*
 * Runs one step of the reverse-video flow, chosen by the action code. Action 0 pauses playback,
 * prepares the render wrapper and queues a new task with action 2 on the IO executor. Action 1
 * hides and resets the progress view. Any other code derives an output path and enqueues a render
 * task for the activity's item. Action 0 is the entry point that moves the path and file work off
 * the calling thread.
 */
package video.task

import android.view.View
import app.audio.util.MediaUtils
import app.playback.PlayerBridge
import app.util.AppUtils
import com.prisario.convert.activity.VideoReverseActivity
import com.prisario.videoconvert.entity.CommonRenderBean
import com.prisario.videoconvert.ffmpeg.BackgroundTask
import com.prisario.videoconvert.libUtil.FfmpegUtil
import com.prisario.videoconvert.libUtil.ExecutorFactory
import render.CommonRenderWrapper

/**
 * Manages rendering / progress updates for [VideoReverseActivity].
 */
class VideoReverseTask(
    private val activity: VideoReverseActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        val activity = activity
        when (action) {
            0 -> {
                PlayerBridge.getInstance().pause()
                CommonRenderWrapper.getInstance().apply {
                    // The wrapper is stopped if unbound and set to show a notification before the
                    // IO step is queued, so the later enqueue sees this state.
                    stopIfUnbound()
                    showNotification = true
                }
                ExecutorFactory.io().execute(VideoReverseTask(activity, 2))
            }
            1 -> {
                activity.progressView?.let { progressBar ->
                    progressBar.visibility = View.GONE
                    progressBar.setProgress(0)
                }
            }
            else -> {
                // Without a mediaItem no output path is set and nothing is enqueued.
                activity.mediaItem?.let { item ->
                    val source = item.dataPath.orEmpty()
                    activity.outputPath = MediaUtils.getUniquePath(
                        "${MediaUtils.getVideoReverseDir()}Video Reverse_${
                            AppUtils.getFileName(source, false)
                        }.mp4", null
                    )
                    FfmpegUtil.checkOrCreateParentFolder(activity.outputPath)
                    val task = BackgroundTask().apply {
                        taskType = 9
                        notificationType = 112
                        outType = 14
                        commonRenderBean = CommonRenderBean().apply {
                            sourcePath = item.dataPath
                            destPath = activity.outputPath
                            // Audio stays on when withAudioView is null or selected; only a view
                            // that exists and is not selected turns it off.
                            enableAudio = booleanArrayOf(
                                activity.withAudioView?.isSelected != false
                            )
                        }
                    }
                    CommonRenderWrapper.getInstance().enqueue(task, activity)
                }
            }
        }
    }
}
