/*
 * Wraps an IjkMediaPlayer built from a PlayParams. The constructor sets the surface and chooses a
 * data source by path form, then sets player and format options and starts async preparation. If
 * setting the source fails, the player is released before the error is rethrown. pause acts only
 * while playing.
 */
package app.media8

import android.net.Uri
import app.util.ActivityTracker
import java.io.IOException
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The constructor can throw IOException from setDataSource, so a caller must handle a player that
 * was never created.
 */
class VideoPlayer @Throws(IOException::class) constructor(params: PlayParams) {
    @JvmField
    val mediaPlayer = IjkMediaPlayer()

    // 初始化播放器
    init {
        System.currentTimeMillis()
        mediaPlayer.setSurface(params.surface)
        val path = params.path
        try {
        // A content URI is resolved through the application context; only these sources turn on
        // accurate seeking.
        if (path.startsWith("content://")) {
            mediaPlayer.setDataSource(
                ActivityTracker.getInstance().application,
                Uri.parse(path)
            )
            mediaPlayer.setOption(
                IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "enable-accurate-seek",
                1
            )
        } else {
            // Any other path, such as a file path or URL, is passed to the player as a string.
            mediaPlayer.setDataSource(path)
        }
        } catch (e: Throwable) {
            // Releasing before the rethrow frees the native player, which no caller can reach once
            // construction fails.
            mediaPlayer.release()
            throw e
        }
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "framedrop",
            1
        )
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "mediacodec-auto-rotate",
            1
        )
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_FORMAT,
            "analyzeduration",
            1
        )
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "soundtouch",
            1
        )
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "hard_decode", 0)
        // With start-on-prepared set to 0, finishing preparation does not start playback, so a
        // separate start on mediaPlayer is needed.
        mediaPlayer.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "start-on-prepared",
            0
        )
        // prepareAsync returns at once and preparation goes on in the background, so the player is
        // not yet ready when the constructor returns.
        mediaPlayer.prepareAsync()
    }

    fun pause() {
        // The isPlaying check avoids pausing a player that is not playing; an
        // IllegalStateException from pause is printed and not thrown.
        if (mediaPlayer.isPlaying)
            try {
                mediaPlayer.pause()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
    }

}
