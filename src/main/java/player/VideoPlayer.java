/*
 * Drives an IMediaPlayer held in app.media8.VideoPlayer, implements its completion, error,
 * prepared, seek and video-size listeners, and reports state as numbered messages on the inherited
 * handler. load() halts playback under the lock and runs a PlayerTask on the IO executor.
 * onPrepared() then records the duration, binds a LoudnessEnhancer, notifies MediaItemListeners on
 * the main thread, and either starts playback or posts message 1 with false. Completion and
 * prepared callbacks from a player other than the current one are ignored. release() and reset()
 * detach the player under the lock and free it on a single background thread.
 */
package player;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.view.Surface;

import androidx.work.t_2;

import app.common.MediaItemListener;

import com.prisario.videoconvert.entity.MediaItem;

import app.util.MultiRoleHolder;

import app.player.CompatUtils;
import app.player.DedupBlockingQueue;
import app.player.NamedThreadFactory;

import app.convert.ui.DispatchRunnable;
import app.convert.ui.DispatchRunnable2;

import app.common.PlaybackHandler;

import app.playback.AudioFocusManager;

import app.playback.task.PlayerTask;

import app.audio.util.EventBus;

import app.model.Dimensions;

import app.media8.PlayParams;

import app.media2.MediaEditor;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayer extends PlaybackHandler implements
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Guards playerHolder, prepared and seekTarget against concurrent player callbacks and control
     * calls.
     */
    public final Object lock = new Object();
    public MediaItem mediaItem;
    /**
     * Its mediaPlayer may be null, so each use checks it first; release and reset detach it and
     * free it through releaseAsync.
     */
    public app.media8.VideoPlayer playerHolder;

    public int videoWidth;
    public int videoHeight;

    public boolean stopped = true;
    public float volume = 1f;
    public float playbackSpeed = 1f;
    /**
     * When set, the next start() applies playbackSpeed to the player and clears this flag.
     */
    public boolean speedPending;

    public int duration;
    /**
     * setDuration stores the duration here; getCurrentPosition caps positions at it, and seekTo
     * keeps seek targets below it.
     */
    public long seekTarget;
    public boolean autoPlay;
    public boolean prepared = false;
    public Surface surface;

    public LoudnessEnhancer loudness;

    @Override
    public int getCurrentPosition() {
        synchronized (lock) {
            if (!isPrepared()) {
                return 0;
            }
            int currentPosition = (int) (playerHolder.mediaPlayer != null ? playerHolder.mediaPlayer.getCurrentPosition() : 0);

            // Positions past seekTarget are clamped: with seekTarget 60000, a reported 60040
            // returns 60000.
            if (seekTarget > 0 && currentPosition > seekTarget) {
                return (int) seekTarget;
            }
            return currentPosition;
        }
    }

    @Override
    public final int getPosition() {
        synchronized (lock) {
            return (int) seekTarget;
        }
    }

    @Override
    public void start() {
        synchronized (lock) {
            // Nothing happens unless the player is prepared, not already playing, and audio focus
            // is granted; stopped is cleared only once focus is granted.
            if (isPrepared() && !isPlaying()) {
                if (AudioFocusManager.getInstance().requestFocus()) {
                    stopped = false;
                    if (speedPending) {
                        speedPending = false;
                        if (playerHolder.mediaPlayer != null) {
                            playerHolder.mediaPlayer.setSpeed(playbackSpeed);
                        }
                    }
                    if (playerHolder.mediaPlayer != null) {
                        playerHolder.mediaPlayer.start();
                    }
                    handler.removeMessages(2);
                    handler.obtainMessage(1, true).sendToTarget();
                }
            }
        }
    }

    @Override
    public final void pause() {
        synchronized (lock) {
            if (isPrepared() && isPlaying()) {
                stopped = false;
                playerHolder.pause();
                handler.removeMessages(2);
                handler.obtainMessage(1, false).sendToTarget();
            }
        }
    }

    public void seekTo(int ms) {
        if (isPrepared()) {
            stopped = false;
            int current = getPosition();
            // When the limit is positive, targets at or past it are pulled to one millisecond
            // before it, and negative targets become 0: with limit 60000, 60000 becomes 59999 and
            // -5 becomes 0.
            if (current > 0 && ms >= current) {
                ms = current - 1;
            }
            if (ms < 0) {
                ms = 0;
            }
            try {
                if (playerHolder.mediaPlayer != null) {
                    playerHolder.mediaPlayer.seekTo(ms);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            handler.removeMessages(2);
            // Message 2 is sent even when the player rejected the seek, carrying the limit and the
            // adjusted target.
            handler.obtainMessage(2, current, ms).sendToTarget();
        }
    }

    public static void fillVideoSize(MediaItem item, PlayParams params) {
        if (item != null && item.isLocalFile()) {
            MediaEditor mediaEditor = new MediaEditor();
            int[] data = mediaEditor.extractMetadataValues(item);
            // When data[3] is 90 or 270, the first two metadata values are stored swapped as width
            // and height; otherwise they are used only if the item has no width yet.
            if (data[3] == 90 || data[3] == 270) {
                item.width = data[1];
                item.height = data[0];
            } else if (item.width == 0) {
                item.width = data[0];
                item.height = data[1];
            }
            mediaEditor.releaseRetriever();
            params.width = item.width;
            params.height = item.height;
        }
    }

    public void load(MediaItem item, boolean autoOpenSubtitle, final Runnable action) {
        synchronized (lock) {
            // Clearing prepared under the lock makes a late onPrepared from the old player return
            // early.
            prepared = false;
            stopped = true;
            handler.removeMessages(2);
            handler.removeMessages(1);
            if (playerHolder != null) {
                try {
                    if (playerHolder.mediaPlayer != null && playerHolder.mediaPlayer.isPlaying()) {
                        playerHolder.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handler.obtainMessage(1, false).sendToTarget();
        }

        // Loading runs on the IO executor outside the lock; action must be a DispatchRunnable, or
        // this cast throws.
        CompatUtils.getIoExecutor().execute(new PlayerTask(this, item, autoOpenSubtitle, (DispatchRunnable) action, 2));
    }

    public final void applyVolume(float gain) {
        synchronized (lock) {
            if (isPrepared() && playerHolder.mediaPlayer != null) {
                playerHolder.mediaPlayer.setVolume(gain, gain);
            }
        }
    }

    public final void setVolume(float gain) {
        float clamped = gain < 0 ? 0 : gain;
        // Negative gain becomes 0 and the player receives at most 1, while volume keeps the
        // uncapped value.
        applyVolume(clamped > 1f ? 1f : clamped);
        volume = clamped;
        if (loudness != null) {
            if (clamped > 1) {
                // Gain above 1 is applied by the loudness enhancer, in millibels
                int gainmB = (int) Math.round(2000 * Math.log10(clamped));
                loudness.setTargetGain(gainmB);
                loudness.setEnabled(true);
            } else {
                loudness.setEnabled(false);
            }
        }
    }

    public final void setDuration(int dur, boolean updateMedia) {
        // Non-positive durations are ignored; otherwise seekTarget is updated even when the item's
        // duration is unchanged.
        if (dur <= 0)
            return;
        synchronized (lock) {
            seekTarget = dur;
        }
        if (mediaItem == null || mediaItem.duration == dur) {
            return;
        }
        // mediaItem.duration is stored every time. It is saved and an event posted only when
        // updateMedia is set and either the old value was not positive or the larger value exceeds
        // 1.5 times the smaller: 10000 to 16000 posts, 10000 to 14000 does not.
        boolean postEvent = updateMedia;
        if (updateMedia) {
            if (mediaItem.duration <= 0 || dur <= 0) {
                postEvent = true;
            } else {
                long smaller = Math.min(mediaItem.duration, dur);
                postEvent = Math.max(mediaItem.duration, dur) > (long) (smaller * 1.5f);
            }
        }
        mediaItem.duration = dur;
        if (postEvent) {
            t_2.saveDuration(mediaItem);
            EventBus.getInstance().notifyChanged(mediaItem.mediaType);
        }
    }

    public final void release(boolean flag) {
        AudioEffect effect;
        app.media8.VideoPlayer holder;
        synchronized (lock) {
            // The holder and effect are detached under the lock and freed after leaving it, so the
            // release calls run without holding the lock.
            holder = playerHolder;
            playerHolder = null;
            effect = loudness;
            loudness = null;

            // Size, seekTarget and duration are reset only when a player was attached; flag
            // decides whether message 1 with false is posted.
            if (holder != null) {
                videoWidth = 0;
                videoHeight = 0;
                seekTarget = 0L;
                duration = 0;
            }
            stopped = true;
            prepared = false;
            handler.removeMessages(2);
            if (flag) {
                handler.obtainMessage(1, false).sendToTarget();
            }
        }
        releaseAsync(holder);
        if (effect != null) {
            try {
                effect.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final int getDurationMs() {
        synchronized (lock) {
            if (isPrepared() && playerHolder != null) {
                Long dur = playerHolder.mediaPlayer != null ? playerHolder.mediaPlayer.getDuration() : null;
                return (dur != null && dur > 0) ? dur.intValue() : 0;
            }
            return 0;
        }
    }

    @Override
    public final boolean isPlaying() {
        if (isPrepared()) {
            Boolean result = playerHolder.mediaPlayer != null ? playerHolder.mediaPlayer.isPlaying() : null;
            return result != null && result;
        }
        return false;
    }

    public final boolean isPrepared() {
        synchronized (lock) {
            return prepared && playerHolder != null;
        }
    }

    public static void releaseAsync(final app.media8.VideoPlayer holder) {
        if (holder == null) {
            return;
        }
        // The shared executor is created once, using double-checked locking on CompatUtils.class,
        // with one thread and a DedupBlockingQueue; each holder is queued as a DispatchRunnable2
        // with code 17.
        if (CompatUtils.backgroundExecutor == null) {
            synchronized (CompatUtils.class) {
                if (CompatUtils.backgroundExecutor == null) {
                    CompatUtils.backgroundExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new DedupBlockingQueue(), new NamedThreadFactory("l-single"));
                }
            }
        }
        CompatUtils.backgroundExecutor.execute(new DispatchRunnable2(holder, 17));
    }

    public final void reset() {
        AudioEffect effect;
        app.media8.VideoPlayer holder;
        synchronized (lock) {
            holder = playerHolder;
            playerHolder = null;
            // Unlike release, this also restores volume and speed to 1, drops the surface and
            // always posts message 1 with false, but leaves size and seekTarget as they are.
            volume = 1;
            playbackSpeed = 1;
            surface = null;
            prepared = false;
            stopped = true;
            duration = 0;
            effect = loudness;
            loudness = null;
            handler.removeMessages(2);
            handler.obtainMessage(1, false).sendToTarget();
        }
        releaseAsync(holder);
        if (effect != null) {
            try {
                effect.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCompletion(IMediaPlayer mp) {
        synchronized (lock) {
            // Callbacks from a player that is no longer current are ignored; otherwise stopped is
            // set and message 3 is sent.
            if (playerHolder == null || playerHolder.mediaPlayer != mp) {
                return;
            }
        }
        stopped = true;
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    @Override
    public final boolean onError(IMediaPlayer mp, int what, int extra) {
        synchronized (lock) {
            // Errors from a replaced player are swallowed, but with no player attached the error
            // is still reported as message 4. Every path returns true.
            if (playerHolder != null && playerHolder.mediaPlayer != mp) {
                return true;
            }
        }
        handler.removeMessages(2);
        handler.sendMessage(handler.obtainMessage(4, what, extra));
        stopped = true;
        prepared = false;
        return true;
    }

    @Override
    public final void onPrepared(IMediaPlayer mp) {
        synchronized (lock) {
            // Runs only for the current player after it has been marked prepared. The same check
            // is repeated after each unlocked step because load or release may swap the player in
            // between.
            if (!prepared || playerHolder == null || playerHolder.mediaPlayer != mp) {
                return;
            }
        }

        int duration = getDurationMs();
        // The stored duration field wins over the player's. updateMedia false keeps this call from
        // saving or posting, and 0 from both sources leaves everything unchanged.
        setDuration(this.duration > 0 ? this.duration : (duration > 0 ? duration : 0), false);

        app.media8.VideoPlayer current;
        synchronized (lock) {
            current = isPrepared() ? playerHolder : null;
        }
        if (current != null && mediaItem != null) {
            // Any enhancer from a previous session is released before a new one is bound to this
            // player's audio session; a session id of 0 leaves loudness null.
            if (loudness != null) {
                try {
                    loudness.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loudness = null;
            }
            int sessionId = current.mediaPlayer != null ? current.mediaPlayer.getAudioSessionId() : 0;
            if (sessionId > 0) {
                try {
                    loudness = new LoudnessEnhancer(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            CompatUtils.getIoExecutor().execute(new DispatchRunnable2(this, 18));
        }

        MediaItem item;
        boolean autoStart;
        synchronized (lock) {
            if (!prepared || playerHolder == null || playerHolder.mediaPlayer != mp) {
                return;
            }
            item = mediaItem;
            autoStart = autoPlay;
        }
        notifyMediaChanged(item);

        synchronized (lock) {
            if (!prepared || playerHolder == null || playerHolder.mediaPlayer != mp) {
                return;
            }
        }
        // Auto-start goes through start(), so it still needs audio focus.
        if (autoStart) {
            start();
        } else {
            handler.obtainMessage(1, false).sendToTarget();
        }
    }

    public final void notifyMediaChanged(MediaItem item) {
        // Listeners are called directly on the main thread; from other threads the call is
        // reposted there as a DispatchRunnable. Each listener must implement MediaItemListener.
        if (CompatUtils.isMainThread()) {
            for (Object listener : listeners) {
                ((MediaItemListener) listener).onMediaItemChanged(item);
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new DispatchRunnable(10, this, item));
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // no-op
    }

    @Override
    public final void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Zero sizes are ignored, and a Dimensions event is posted only while a media item is set;
        // videoWidth and videoHeight are not updated here.
        if (width != 0 && height != 0) {
            if (mediaItem != null) {
                EventBus events = EventBus.getInstance();
                Dimensions dimensions = new Dimensions();
                dimensions.width = width;
                dimensions.height = height;
                events.post(dimensions);
            }
        }
    }
}
