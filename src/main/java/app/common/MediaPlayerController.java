/*
 * Wraps one platform MediaPlayer plus a loudness enhancer on its audio session. State changes
 * become messages to the main-thread handler from PlaybackHandler, which fans them out to
 * listeners. Player calls are serialized on one lock and gated by isReady, which needs both a
 * non-released controller and a prepared source. Preparation runs on an I/O executor through a
 * player task. start requests audio focus and applies any pending speed change before playing.
 * release clears available, which blocks every gated call.
 */
package app.common;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.convert.ui.DispatchRunnable;
import app.playback.AudioFocusManager;
import app.playback.task.PlayerTask;
import app.player.CompatUtils;
import app.util.MultiRoleHolder;
import com.prisario.videoconvert.entity.MediaItem;

public class MediaPlayerController extends PlaybackHandler implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Shared by the methods that touch the player, so calls from different threads do not
     * interleave.
     */
    public final Object lock = new Object();
    public final LoudnessEnhancer loudnessEnhancer;
    public final MediaPlayer player;
    /**
     * False once release has run; a released MediaPlayer cannot be used again.
     */
    public boolean available = true;
    public boolean prepared = false;
    /**
     * True after a reset, a completion or a seek to the end, which tells start to rewind to 0
     * before playing.
     */
    public boolean atStart = true;
    public int durationMs;
    public int bufferedPercent;
    /**
     * Passed as the duration argument of progress messages and compared against seek targets as
     * the end of the media; a reset sets it back to 0.
     */
    public int position;
    /**
     * When true, start applies playbackSpeed to the player once and then clears the flag.
     */
    public boolean speedDirty;
    public float volume = 1.0F;
    public float playbackSpeed = 1.0F;

    public MediaPlayerController() {
        this.player = new MediaPlayer();
        this.loudnessEnhancer = new LoudnessEnhancer(this.player.getAudioSessionId());
    }

    /**
     * Returns 0 rather than asking the player while it is not ready.
     */
    public int getCurrentPosition() {
        synchronized (this.lock) {
            return this.isReady() ? this.player.getCurrentPosition() : 0;
        }
    }

    public final int getPosition() {
        return this.position;
    }

    public final boolean isPlaying() {
        synchronized (this.lock) {
            return this.isReady() && this.player.isPlaying();
        }
    }

    /**
     * Only a ready player that is playing gets paused. Pending progress messages are dropped, and
     * listeners receive playing-changed false.
     */
    public final void pause() {
        synchronized (this.lock) {
            if (this.isReady() && this.isPlaying()) {
                this.player.pause();
                this.handler.removeMessages(2);
                this.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }

        }
    }

    /**
     * Does nothing when not ready, when already playing, or when audio focus is refused. Message 1
     * with TRUE makes the handler notify listeners and start the progress loop.
     */
    public void start() {
        synchronized(this.lock) {
            if (this.isReady() && !this.isPlaying()) {
                AudioFocusManager focusManager = AudioFocusManager.getInstance();
                if (focusManager.requestFocus()) {
                    if (this.atStart) {
                        this.atStart = false;
                        this.player.seekTo(0);
                    }

                    if (this.speedDirty) {
                        this.speedDirty = false;
                        float speed = this.playbackSpeed;
                        MediaPlayer player = this.player;
                        // If the player rejects the new speed, the stored value is adjusted
                        // instead. For example, -0.5 becomes 1.0 and 3.0 becomes 2.0, while a
                        // value from 0 to 2 is left unchanged.
                        try {
                            PlaybackParams params = player.getPlaybackParams();
                            params.setSpeed(speed);
                            player.setPlaybackParams(params);
                            this.playbackSpeed = speed;
                        } catch (Exception e) {
                            // keep the stored speed within the supported range
                            if (speed < 0.0F) {
                                this.playbackSpeed = 1.0F;
                            } else if (speed > 2.0F) {
                                this.playbackSpeed = 2.0F;
                            }
                        }
                    }

                    this.player.start();
                    this.handler.removeMessages(2);
                    this.handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
                }
            }
        }
    }

    /**
     * Returns the player to idle so a new source can be set; isChangeState decides whether
     * listeners hear playing-changed false. An exception from stop or reset is printed and
     * swallowed. If that happens, the flags keep their old values.
     */
    public final void resetPlayer(boolean isChangeState) {
        synchronized(this.lock) {
            try {
                if (this.isReady()) {
                    if (this.player.isPlaying()) {
                        this.player.stop();
                    }

                    this.player.reset();
                    this.position = 0;
                    this.atStart = true;
                    this.prepared = false;
                    this.handler.removeMessages(2);
                    if (isChangeState) {
                        this.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lock is reentrant, so callers that already hold it can call this method safely.
     */
    public final boolean isReady() {
        synchronized (this.lock) {
            return this.available && this.prepared;
        }
    }

    /**
     * On the main thread, listeners are called directly. From any other thread, the work goes to a
     * dispatch runnable posted to the main thread. Every registered listener is cast to
     * MediaItemListener, so each one added must implement it.
     */
    public final void notifyItemChanged(MediaItem item) {
        if (CompatUtils.isMainThread()) {
            for (Object listener : listeners) {
                ((MediaItemListener) listener).onMediaItemChanged(item);
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new DispatchRunnable(7, this, item));
        }
    }

    /**
     * Stops, resets and releases the player and the enhancer. A second call is skipped because
     * available is already false.
     */
    public final void release() {
        synchronized (this.lock) {
            if (this.available) {
                if (this.player.isPlaying()) {
                    this.player.stop();
                }

                this.player.reset();
                this.player.release();
                this.loudnessEnhancer.release();
                this.available = false;
                this.handler.removeMessages(2);
                this.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        }
    }

    /**
     * With position at 60000, a request for 30000 seeks to 30000. A request for 60000 seeks to
     * 59999, and one for 70000 seeks to 69999; both set atStart. The message then carries 69999 >
     * 60000, which the handler treats as completion. If position is 0, any target counts as the
     * end. API 26 and up seeks to the closest frame.
     */
    public void seekTo(int position) {
        synchronized (this.lock) {
            if (this.isReady()) {
                this.atStart = false;
                // seeking at or past the end lands just before it and restarts on next play
                if (position >= this.position) {
                    position = position > 0 ? position - 1 : 0;
                    this.atStart = true;
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    this.player.seekTo((long) position, MediaPlayer.SEEK_CLOSEST);
                } else {
                    this.player.seekTo(position);
                }

                this.handler.removeMessages(2);
                this.handler.obtainMessage(2, this.position, position).sendToTarget();
            }

        }
    }

    /**
     * Prepares the item without playing and with no follow-up action.
     */
    public void play(MediaItem item) {
        this.prepare(item, false, null);
    }

    /**
     * Marks the player to rewind on the next start. Pending progress is replaced with message 3,
     * which gives listeners a final progress update, playing false unless looping, and completion.
     */
    public final void onCompletion(MediaPlayer player) {
        this.atStart = true;
        Handler handler = this.handler;
        handler.removeMessages(2);
        handler.sendEmptyMessage(3);
    }

    /**
     * Error -38 is swallowed without notifying listeners. Any other error cancels progress and
     * sends message 4 carrying what and extra. Returning true marks the error as handled, so
     * MediaPlayer does not also call onCompletion.
     */
    public final boolean onError(MediaPlayer player, int what, int extra) {
        if (what == -38) {
            return true;
        } else {
            Handler handler = this.handler;
            handler.removeMessages(2);
            handler.sendMessage(Message.obtain(handler, 4, what, extra));
            return true;
        }
    }

    /**
     * Returns at once; the player task does the work on the I/O executor and receives
     * afterPrepare.
     */
    public void prepare(MediaItem item, boolean play, Runnable afterPrepare) {
        CompatUtils.getIoExecutor().execute(new PlayerTask(this, item, play, afterPrepare, 1));
    }

    /**
     * The player's own volume tops out at 1.0, so anything above that comes from the loudness
     * enhancer. A target of 1.5 sets the player to 1.0 and a gain of (1.5-1)*300 = 150 millibels.
     * A target of 0.8 sets 0.8 and disables the enhancer. volume keeps the requested, uncapped
     * value, even after release.
     */
    public void setVolume(float target) {
        this.applyVolume(target > 1.0F ? 1.0F : target);
        this.volume = target;
        if (!this.available) {
            return;
        }
        LoudnessEnhancer enhancer = loudnessEnhancer;
        if (target > 1.0F) {
            enhancer.setTargetGain((int) ((target - 1.0F) * 300.0F));
            enhancer.setEnabled(true);
            return;
        }
        enhancer.setEnabled(false);
    }

    /**
     * Sets the same level on left and right; ignored after release.
     */
    public final void applyVolume(float volume) {
        synchronized (this.lock) {
            if (available) {
                player.setVolume(volume, volume);
            }

        }
    }
}
