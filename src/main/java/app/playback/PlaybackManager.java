/*
 * Owns the single VideoPlayer for audio playback, registers itself as that player's listener, and
 * passes every callback on to its own listener list. Start, pause, release, reset and stop are
 * wrapped in PlayerTask actions and run on the IO executor, so they return before taking effect.
 * seekTo and setSpeed act directly on the calling thread. currentItem is set by prepare, cleared
 * by the reset and stop paths in PlayerTask, and replaced by a default item on demand in
 * getMediaItem.
 */
package app.playback;

import com.prisario.videoconvert.entity.MediaItem;

import app.common.MediaItemListener;
import app.player.CompatUtils;
import app.util.ActivityTracker;
import app.util.AppUtils;

import java.util.Iterator;
import java.util.LinkedList;

import media.video.to.mp3.convert.R;

import player.VideoPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlaybackManager implements MediaItemListener {
    public static volatile PlaybackManager instance;
    public final LinkedList listeners = new LinkedList<>();
    public final VideoPlayer player = new VideoPlayer();
    public MediaItem currentItem;

    /**
     * Registering here makes every player callback reach the methods below, which forward it to
     * the listener list.
     */
    public PlaybackManager() {
        player.addListener(this);
    }

    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }

        return instance;
    }

    @Override
    public final void onPlaybackComplete() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((MediaItemListener) iterator.next()).onPlaybackComplete();
        }
    }

    public final void addListener(MediaItemListener listener) {
        // A listener already present is not added again, so each registered listener is called
        // once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void onPlaybackError(int errorCode) {
        // The toast and the stop request come first, but stop only queues PlayerTask action 4, so
        // listeners may be told of the error before the reset runs.
        AppUtils.showShortToast(ActivityTracker.getInstance().getApplication(), R.string.invalid_file);
        stop();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((MediaItemListener) iterator.next()).onPlaybackError(errorCode);
        }
    }

    public final MediaItem getMediaItem() {
        // Never returns null: with no item, a default is created and kept as currentItem until a
        // reset or stop clears it.
        MediaItem defaultItem = currentItem;
        if (defaultItem == null) {
            currentItem = MediaItem.createDefault();
            defaultItem = currentItem;
        }
        return defaultItem;
    }

    public final void pause() {
        CompatUtils.getIoExecutor().execute(new PlayerTask(this, 1));
    }

    public final void prepare(MediaItem mediaItem, boolean autoplay) {
        currentItem = mediaItem;
        // autoplay is handed to the player's load unchanged, along with a null third argument.
        player.load(mediaItem, autoplay, null);
    }

    public final void play() {
        // Toggles: a playing player gets action 1 (pause), any other gets action 0 (start).
        if (player.isPlaying()) {
            pause();
        } else {
            CompatUtils.getIoExecutor().execute(new PlayerTask(this, 0));
        }
    }

    public final void stop() {
        // Action 4 falls to PlayerTask's default branch, which resets the player and clears
        // currentItem.
        CompatUtils.getIoExecutor().execute(new PlayerTask(this, 4));
    }

    public final void removeListener(MediaItemListener playbackService) {
        listeners.remove(playbackService);
    }

    public final void reset() {
        // Action 3 releases the player, restores speed and volume to 1.0 and clears currentItem.
        CompatUtils.getIoExecutor().execute(new PlayerTask(this, 3));
    }

    public final void seekTo(int progress) {
        this.player.seekTo(progress);
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((MediaItemListener) iterator.next()).onPlayingChanged(playing);
        }
    }

    public final void setSpeed(float speed) {
        VideoPlayer videoPlayer = player;

        // The native speed changes only while prepared and playing. Otherwise speedPending marks
        // it for later, and playbackSpeed records the value in both cases.
        if (videoPlayer.isPrepared() && videoPlayer.isPlaying()) {
            IjkMediaPlayer mediaPlayer = videoPlayer.playerHolder.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setSpeed(speed);
            }
        } else {
            videoPlayer.speedPending = true;
        }

        videoPlayer.playbackSpeed = speed;
    }

    public final void release() {
        // Action 2 pauses the player if needed and marks it stopped, but keeps currentItem.
        CompatUtils.getIoExecutor().execute(new PlayerTask(this, 2));
    }

    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        // Each listener gets getMediaItem(), not the argument, so it receives the stored item or a
        // default.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((MediaItemListener) iterator.next()).onMediaItemChanged(getMediaItem());
        }
    }

    @Override
    public final void onProgressChanged2(int progress, int duration) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((MediaItemListener) iterator.next()).onProgressChanged2(progress, duration);
        }
    }
}
