/*
 * Plays two MediaPlayers in lockstep so a longer track (playerA) and a shorter one (playerB) sound
 * together, with per-track volume, fades and a loudness boost. PlayerPrepareTask builds both
 * players, stores the longer one as playerA, then calls onPrepared to push names and durations to
 * listeners on the main thread. start, pause and seekToPosition act on both players under lock and
 * report through PlaybackHandler messages: 1 carries the playing flag, 2 the duration and seek
 * target, 3 a completion and 4 an error. firstIsPrimary picks whose length bounds playback:
 * playerB's when true, playerA's when false.
 */
package app.audio;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Handler;
import android.os.Message;

import app.common.PlaybackHandler;
import app.player.CompatUtils;
import app.util.MultiRoleHolder;

import com.prisario.videoconvert.activity.AudioMixActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.AudioMixDragView;

import java.util.Iterator;

public final class DualPlayer extends PlaybackHandler implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Guards the two players; the locked methods call one another while holding it, which Java's
     * reentrant monitors allow.
     */
    public final Object lock = new Object();
    public MediaPlayer playerA;
    public MediaPlayer playerB;
    public boolean firstIsPrimary = true;
    /**
     * Position to apply on the next start(); -1 means none. seekToPosition sets it while paused,
     * onCompletion sets it to 0, and start() clears it.
     */
    public int pendingSeekMs = -1;
    /**
     * Fade lengths in milliseconds, applied as volume ramps by getCurrentPosition.
     */
    public int fadeIn;
    public int fadeOut;
    /**
     * Values below 1 scale both volumes down; values above 1 drive the LoudnessEnhancers instead.
     */
    public float boost = 1.F;
    public float volumeB = 1.F;
    public float volumeA = 1.F;
    /**
     * Created by PlayerPrepareTask on each player's audio session; setBoost requires both to
     * exist.
     */
    public LoudnessEnhancer enhancerA;
    public LoudnessEnhancer enhancerB;

    /**
     * Stops the player if it is playing, then resets and releases it. Returns true only when a
     * non-null player got through all steps; null or an exception, which is logged, gives false.
     */
    public static boolean releasePlayer(MediaPlayer player) {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    /**
     * Returns playerA's position and, as a side effect, applies the fade envelope to both volumes,
     * so polling progress also drives the fades. The fade span is playerB's duration when
     * firstIsPrimary, otherwise playerA's. When fadeIn + fadeOut reach that span they are split in
     * proportion: 3000 and 1000 over 2000 ms give 1500 and 500. At position 750 the scale is
     * 750/1500 = 0.5; from 1500 on, the fade-out ramp applies because it is checked second.
     */
    @Override
    public final int getCurrentPosition() {
        synchronized (this.lock) {
            int primaryPosition = 0;
            if(hasPlayers()) {
                primaryPosition = playerA.getCurrentPosition();
            } else {
                return primaryPosition;
            }

            int currentDuration = playerB.getDuration();
            if (!firstIsPrimary) {
                currentDuration = playerA.getDuration();
            }

            int fadeIn = this.fadeIn;
            if (fadeIn > 0 || this.fadeOut > 0) {
                int fadeOut = this.fadeOut;
                if (fadeIn + fadeOut >= currentDuration) {
                    fadeIn = (int) (fadeIn * 1.0 / (fadeIn + fadeOut) * currentDuration);
                    fadeOut = currentDuration - fadeIn;
                }

                int fadeOutStart = currentDuration - fadeOut;
                float volumeScale = 1.0F;
                if (fadeIn > 0 && primaryPosition >= 0 && primaryPosition < fadeIn) {
                    volumeScale = (float) (primaryPosition * 1.0 / fadeIn);
                }

                if (fadeOut > 0 && primaryPosition >= fadeOutStart) {
                    volumeScale = 1.0F - (float) ((primaryPosition - fadeOutStart) * 1.0 / fadeOut);
                }

                // A boost below 1 attenuates on top of the fade; a boost above 1 is left to the
                // enhancers.
                if (this.boost < 1.0F) {
                    volumeScale *= this.boost;
                }

                // Volumes are rewritten only when some fade is set; otherwise they keep whatever
                // was last applied.
                this.setSecondaryVolume(this.volumeB * volumeScale);
                this.setPrimaryVolume(this.volumeA * volumeScale);
            }

            return primaryPosition;
        }
    }

    /**
     * Reports playerA's total duration, or 0 when there are no players.
     */
    @Override
    public final int getPosition() {
        synchronized (this.lock) {
            return !this.hasPlayers() ? 0 : this.playerA.getDuration();
        }
    }

    @Override
    public final boolean isPlaying() {
        synchronized (this.lock) {
            return !this.hasPlayers() ? false : this.playerA.isPlaying();
        }
    }

    /**
     * Does nothing unless playerA is playing; otherwise pauses both players, drops any queued
     * message 2 and posts message 1 with FALSE.
     */
    @Override
    public final void pause() {
        synchronized (this.lock) {
            if (this.hasPlayers() && this.isPlaying()) {
                this.playerA.pause();
                this.playerB.pause();
                this.handler.removeMessages(2);
                Handler handler = this.handler;
                Message message = this.handler.obtainMessage(1, Boolean.FALSE);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Applies any pending seek, then starts both players and posts message 1 with TRUE; skipped
     * when there are no players or playerA is already playing.
     */
    @Override
    public final void start() {
        synchronized (this.lock) {
            if (this.hasPlayers() && !this.isPlaying()) {
                if (this.pendingSeekMs != -1) {
                    int seekPosition;
                    if (this.firstIsPrimary) {
                        // When playerB bounds playback, a pending position at or past its end
                        // rewinds both players: 9000 with playerB at 8000 ms restarts from 0.
                        if (this.pendingSeekMs >= this.playerB.getDuration()) {
                            seekPosition = 0;
                        } else {
                            seekPosition = this.pendingSeekMs;
                        }

                        this.playerA.seekTo(seekPosition);
                        this.playerB.seekTo(seekPosition);
                    } else {
                        // When playerA bounds playback, playerB is clamped to its own end while
                        // playerA takes the exact target: target 9000, B 8000, A 12000 puts B at
                        // 8000 and A at 9000.
                        if (this.pendingSeekMs < this.playerA.getDuration()) {
                            if (this.pendingSeekMs > this.playerB.getDuration()) {
                                seekPosition = this.playerB.getDuration();
                            } else {
                                seekPosition = this.pendingSeekMs;
                            }

                            this.playerB.seekTo(seekPosition);
                            this.playerA.seekTo(this.pendingSeekMs);
                        }

                        // A target at or past playerA's end rewinds both players to 0.
                        if (this.pendingSeekMs >= this.playerA.getDuration()) {
                            this.playerB.seekTo(0);
                            this.playerA.seekTo(0);
                        }
                    }

                    // Consumed once, so later starts resume from where the players are.
                    this.pendingSeekMs = -1;
                }

                this.playerA.start();
                this.playerB.start();
                this.handler.removeMessages(2);
                Handler handler = this.handler;
                Message message = this.handler.obtainMessage(1, Boolean.TRUE);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * True only when both players exist; the query and transport methods check this first.
     */
    public final boolean hasPlayers() {
        synchronized (this.lock) {
            return this.playerA != null && this.playerB != null;
        }
    }

    /**
     * Each listener is cast to AudioMixActivity, so every listener must be one. Off the main
     * thread, the same items go to a PlayerPrepareTask in mode 1 posted through
     * MultiRoleHolder.postToMainThread, and its run calls this method again.
     */
    public final void onPrepared(MediaItem itemA, MediaItem itemB) {
        if (CompatUtils.isMainThread()) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                MixObserver observer = (MixObserver) iterator.next();
                AudioMixActivity activity = (AudioMixActivity) observer;
                activity.firstItem = itemA;
                activity.secondItem = itemB;
                activity.longTitleView.setText(itemA.getFileName());
                activity.shortTitleView.setText(itemB.getFileName());
                AudioMixDragView dragView = activity.dragView;
                int durationA = itemA.duration;
                int durationB = itemB.duration;
                dragView.duration = durationA;
                // The drag limit is the shorter duration, floored at 0: 12000 and 8000 give 8000.
                dragView.adaptLimit = Math.max(0, Math.min(durationA, durationB));
                dragView.postInvalidate();
                // Refreshes play state and progress from the activity's mixer right after setup.
                activity.onPlayingChanged(activity.mixer.isPlaying());
                activity.onProgressChanged2(activity.mixer.getPosition(), activity.mixer.getCurrentPosition());
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(new PlayerPrepareTask(this, itemA, itemB, 1));
        }

    }

    /**
     * Both fields are cleared even if one release fails; message 1 with FALSE is posted only when
     * both releases succeed.
     */
    public final void releasePlayers() {
        synchronized (this.lock) {
            int released = releasePlayer(this.playerA) ? 1 : 0;
            if (releasePlayer(this.playerB)) {
                released++;
            }
            this.playerA = null;
            this.playerB = null;
            this.handler.removeMessages(2);
            if (released == 2) {
                Handler handler = this.handler;
                Message message = this.handler.obtainMessage(1, Boolean.FALSE);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Moves both players to position, keeping playerB inside its own length. If playerA is
     * playing, a stopped playerB is restarted so the tracks keep overlapping. Otherwise the
     * position is stored for start() and out-of-range targets are rewound by the same rules
     * start() uses. Ends by posting message 2 with the duration and the target.
     */
    public final void seekToPosition(int position) {
        synchronized (this.lock) {
            if (!this.hasPlayers()) {
                return;
            }

            this.playerA.seekTo(position);
            // Past playerB's end it waits on its last millisecond: target 9000 with B at 8000
            // seeks B to 7999, and a target of 0 stays at 0.
            if (position >= this.playerB.getDuration()) {
                int secondaryPosition;
                if (position > 0) {
                    secondaryPosition = this.playerB.getDuration() - 1;
                } else {
                    secondaryPosition = 0;
                }

                this.playerB.seekTo(secondaryPosition);
            } else {
                this.playerB.seekTo(position);
            }

            if (this.playerA.isPlaying()) {
                if (!this.playerB.isPlaying()) {
                    this.playerB.start();
                }
            } else {
                this.pendingSeekMs = position;
                int lastPosition;
                // When playerB bounds playback, a target past its end rewinds both players right
                // away.
                if (this.firstIsPrimary) {
                    if (position >= this.playerB.getDuration()) {
                        this.playerB.seekTo(0);
                        this.playerA.seekTo(0);
                    }
                } else {
                    // Otherwise playerB waits on its last millisecond, and only a target past
                    // playerA's end rewinds both.
                    if (position >= this.playerB.getDuration()) {
                        lastPosition = this.playerB.getDuration() - 1;
                        this.playerB.seekTo(lastPosition);
                    }

                    if (position >= this.playerA.getDuration()) {
                        this.playerB.seekTo(0);
                        this.playerA.seekTo(0);
                    }
                }
            }

            this.handler.removeMessages(2);
            Handler handler = this.handler;
            Message message = this.handler.obtainMessage(2, this.getPosition(), position);
            handler.sendMessage(message);
        }
    }

    /**
     * The flag is written before the lock is taken. When switching to firstIsPrimary while already
     * past playerB's end, it pauses and seeks to that end; seekToPosition then rewinds both to 0
     * because playback has stopped. A pending seek past that end is applied again through
     * seekToPosition.
     */
    public final void setFirstIsPrimary(boolean firstIsPrimary) {
        this.firstIsPrimary = firstIsPrimary;
        synchronized (this.lock) {
            if (this.hasPlayers() && firstIsPrimary) {
                if (this.getCurrentPosition() > this.playerB.getDuration()) {
                    this.pause();
                    this.seekToPosition(this.playerB.getDuration());
                } else if (this.pendingSeekMs > this.playerB.getDuration()) {
                    this.seekToPosition(this.pendingSeekMs);
                }
            }
        }
    }

    /**
     * Reacts only to the player whose length bounds playback: playerB when firstIsPrimary,
     * otherwise playerA. It sets a rewind to 0 for the next start, pauses playerA if playerB ended
     * first, and posts message 3.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        if ((!this.firstIsPrimary || mp != this.playerB) && (this.firstIsPrimary || mp != this.playerA)) {
            return;
        }

        this.pendingSeekMs = 0;
        if (this.firstIsPrimary && this.playerA.isPlaying()) {
            this.playerA.pause();
        }

        this.handler.removeMessages(2);
        Handler handler = this.handler;
        Message message = this.handler.obtainMessage(3);
        handler.sendMessage(message);
    }

    /**
     * Always returns true, which tells MediaPlayer the error is handled so its completion listener
     * is not called for it. Code -38 is dropped without a message; other codes post message 4 with
     * what and extra. PlayerPrepareTask passes a null player with extra 0, so the reset branch is
     * not reached from there.
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == -38) {
            return true;
        } else {
            if (extra == -1007) {
                mp.reset();
            }

            this.handler.removeMessages(2);
            Handler handler = this.handler;
            Message message = Message.obtain(this.handler, 4, what, extra);
            handler.sendMessage(message);
            return true;
        }
    }

    public final void setPrimaryVolume(float volume) {
        synchronized (this.lock) {
            MediaPlayer player = this.playerA;
            if (player != null) {
                player.setVolume(volume, volume);
            }

        }
    }

    /**
     * A boost below 1 scales the volumes before they are applied. Above 1 the volumes are applied
     * unchanged and each enhancer gets a target gain of (boost - 1) * 300 millibels, so 1.5 gives
     * 150. At exactly 1 both enhancers are disabled.
     */
    public final void setBoost(
            float boost,
            float volumeA,
            float volumeB
    ) {
        if (boost < 1.0F) {
            volumeB *= boost;
        }

        this.setPrimaryVolume(volumeB);
        if (boost < 1.0F) {
            volumeA *= boost;
        }

        this.setSecondaryVolume(volumeA);
        this.boost = boost;
        if (boost > 1.0F) {
            this.enhancerA.setTargetGain((int)((boost - 1.0F) * 300.0F));
            this.enhancerA.setEnabled(true);
            this.enhancerB.setTargetGain((int)((this.boost - 1.0F) * 300.0F));
            this.enhancerB.setEnabled(true);
        } else {
            this.enhancerA.setEnabled(false);
            this.enhancerB.setEnabled(false);
        }

    }

    public final void setSecondaryVolume(float volume) {
        synchronized (this.lock) {
            MediaPlayer player = this.playerB;
            if (player != null) {
                player.setVolume(volume, volume);
            }

        }
    }
}
