/*
 * A MediaPlayerController used as one track of a two-track mix. getCurrentPosition also drives the
 * mix: when the time left falls within fadeLength it starts the other track of the MixController
 * at the overlap offset, and it sets the active track's gain from the mix-wide fade-in and
 * fade-out. Volumes combine the player volume with the item's own volume, and player volumes above
 * 1 enable a LoudnessEnhancer boost.
 */
package app.audio;

import android.media.audiofx.LoudnessEnhancer;

import app.ads2.CleanupTask;
import app.common.MediaPlayerController;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

public final class VolumePlayer extends MediaPlayerController {
    public MediaItem currentItem;
    /**
     * The fade window, compared with the time left before position, in the same units as playback
     * positions.
     */
    public float fadeLength;
    public MixController crossfader;
    /**
     * Ensures the other track is started once per fade window; cleared when the time left rises
     * above fadeLength and on play.
     */
    public boolean fadeStarted = false;

    /**
     * Kind 0 routes this player's events to its crossfader; looping is turned on.
     */
    public VolumePlayer() {
        PlayerCallback callback = new PlayerCallback(this, 0);
        this.looping = true;
        addListener(callback);
    }

    @Override
    public final int getCurrentPosition() {
        int currentPosition = super.getCurrentPosition();
        // position is treated as the end point. With position 10000, current 8500 and fadeLength
        // 2000, the time left is 1500, the overlap is 500, and the other track starts 500 in.
        float remaining = this.position - currentPosition;
        float f = this.fadeLength;
        if (remaining <= f) {
            // start the next track once the fade window is reached
            if (!this.fadeStarted) {
                MixController mixController = this.crossfader;
                if (mixController != null) {
                    int overlap = (int) (f - remaining);
                    // A switch happens only in mixMode 2 before the last item. fadeStarted is
                    // still set otherwise, so the check is not repeated within the same window.
                    if (mixController.currentIndex < mixController.items.size() - 1 && mixController.mixMode == 2) {
                        VolumePlayer volumePlayer = mixController.trackA;
                        VolumePlayer volumePlayer2 = mixController.trackB;
                        if (this == volumePlayer) {
                            mixController.playNext(true, volumePlayer2, overlap);
                            mixController.activeTrack = volumePlayer2;
                        } else if (this == volumePlayer2) {
                            mixController.playNext(true, volumePlayer, overlap);
                            mixController.activeTrack = volumePlayer;
                        }
                    }
                    this.fadeStarted = true;
                }
            }
        } else {
            this.fadeStarted = false;
        }
        if (isPlaying()) {
            MixController mixController2 = this.crossfader;
            if (mixController2 != null) {
                // Position within the whole mix: time already elapsed plus this track's position.
                int mixPosition = mixController2.elapsedMs + currentPosition;
                int fadeIn = mixController2.pendingOffset;
                if (fadeIn > 0 || mixController2.mixCount > 0) {
                    int fadeOut = mixController2.mixCount;
                    int fadeTotal = fadeIn + fadeOut;
                    int total = mixController2.totalDurationMs;
                    // Fades longer than the mix are scaled down in proportion: fade-in 3000,
                    // fade-out 3000 and total 4000 give 2000 each.
                    if (fadeTotal >= total) {
                        // scale both fades down to fit the total duration
                        fadeIn = (int) (fadeIn * 1.0d / fadeTotal * total);
                        fadeOut = total - fadeIn;
                    }
                    int fadeOutStart = total - fadeOut;
                    float gain;
                    if (fadeIn > 0 && mixPosition >= 0 && mixPosition < fadeIn) {
                        gain = (float) (mixPosition * 1.0d / fadeIn);
                    } else {
                        gain = 1.0f;
                    }
                    // The fade-out overrides the fade-in where they meet; e.g. fade-out 2000
                    // ending at 10000 gives gain 0.5 at 9000.
                    if (fadeOut > 0 && mixPosition >= fadeOutStart) {
                        gain = 1.0f - (float) (((mixPosition - fadeOutStart) * 1.0d) / fadeOut);
                    }
                    float trackVolume = mixController2.activeTrack.volume;
                    // Track volume only lowers the gain; boosts above 1 are left to the
                    // LoudnessEnhancer.
                    if (trackVolume < 1.0f) {
                        gain *= trackVolume;
                    }
                    int index = mixController2.currentIndex;
                    if (index >= 0 && index < mixController2.items.size()) {
                        gain *= ((MediaItem) mixController2.items.get(mixController2.currentIndex)).volume;
                    }
                    // The gain goes to the active track, which may be the other player rather than
                    // this one.
                    mixController2.activeTrack.applyVolume(gain);
                }
            }
        }
        return currentPosition;
    }

    @Override
    public final void play(MediaItem mediaItem) {
        // The player is reset and prepared before the volume is applied. A volume of 1 or more
        // uses the item volume alone; otherwise the two multiply, e.g. 0.5 times 0.8 gives 0.4.
        resetPlayer(true);
        this.currentItem = mediaItem;
        this.fadeStarted = false;
        if (mediaItem != null) {
            prepare(mediaItem, false, new CleanupTask(this));
            float f = this.volume;
            applyVolume(f >= 1.0f ? this.currentItem.volume : f * this.currentItem.volume);
        }
    }

    @Override
    public final void prepare(MediaItem mediaItem, boolean z, Runnable runnable) {
        this.currentItem = mediaItem;
        super.prepare(mediaItem, z, runnable);
    }

    @Override
    public final void setVolume(float volume) {
        this.volume = volume;
        MediaItem mediaItem = this.currentItem;
        if (mediaItem != null) {
            applyVolume(volume >= 1.0f ? mediaItem.volume : volume * mediaItem.volume);
        }
        // Without an available enhancer only the plain volume is applied.
        if (!this.available) {
            return;
        }
        float f = this.volume;
        LoudnessEnhancer loudnessEnhancer = this.loudnessEnhancer;
        if (f > 1.0f) {
            // The boost grows with the excess over 1: volume 1.5 gives a target gain of 150
            // millibels.
            loudnessEnhancer.setTargetGain((int) ((f - 1.0f) * 300.0f));
            loudnessEnhancer.setEnabled(true);
        } else {
            loudnessEnhancer.setEnabled(false);
        }
    }

    public final void seek(int ms) {
        super.seekTo(ms);
    }
}
