/*
 * Applies a volume fade and a loop or skip rule to a sub-range of the media, on top of the
 * position polling that VideoPlayer provides. Each call to getCurrentPosition during playback
 * recomputes a gain from the playhead and passes it to applyVolume. scheduleProgress reads that
 * position and either seeks back to fadeOffset (modes 1 and 3) or skips the segment between
 * fadeOffset and totalDuration (mode 2). It then re-posts message 2 on the handler. The
 * pendingFadeOut, pendingFadeIn and fadeInActive flags carry state from one tick to the next, and
 * seekTo clears fadeInActive.
 */
package com.prisario.videoconvert.player;

import app.audio.util.MediaUtils;

import player.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class FadingPlaybackController extends VideoPlayer {
    public int fadeMode;
    public int fadeOffset;
    public int totalDuration;
    public boolean pendingFadeOut;
    public boolean pendingFadeIn;
    public boolean fadeInActive;

    @Override
    public final int getCurrentPosition() {
        int currentPosition = super.getCurrentPosition();
        if (isPlaying()) {
            if (totalDuration == 0) {
                // The range end is set lazily from seekTarget the first time playback is polled
                // with no end set.
                totalDuration = (int) seekTarget;
            }
            if (fadeMode == 1 || fadeMode == 3) {
                // videoWidth is used as the rise length and videoHeight as the fall length, both
                // measured in the same units as positions.
                int playableDuration = totalDuration - fadeOffset;
                int width = videoWidth;
                int height = videoHeight;
                if (width > 0 || height > 0) {
                    // Shrink both fades proportionally when they do not fit into the range
                    if (width + height >= playableDuration) {
                        // Example: rise 3000, fall 2000, range 4000 gives a sum of 5000, which is
                        // at least 4000, so the rise becomes 2400 and the fall becomes 1600.
                        width = (int) (width * 1.0D / (width + height) * playableDuration);
                        height = playableDuration - width;
                    }
                    int p = currentPosition - fadeOffset;
                    float vo = 1F;
                    if (width > 0 && p >= 0 && p < width) {
                        // Linear rise: p=1200 within a rise of 2400 gives a gain of 0.5.
                        vo = (float) (p * 1.0D / width);
                    }
                    if (height > 0 && p >= playableDuration - height) {
                        vo = 1.0F - (float) ((p - (playableDuration - height)) * 1.0D / height);
                    }
                    // A user volume below 1 scales the fade gain, so the fade never exceeds it.
                    applyVolume(volume < 1.0F ? vo * volume : vo);
                }
            } else if (fadeMode == 2) {
                int width = videoWidth;
                int height = videoHeight;
                if (width > 0 || height > 0) {
                    int totalTime = getPosition();
                    // The range here is what getPosition() returns minus the length of the skipped
                    // segment.
                    int playableDuration = totalTime - (totalDuration - fadeOffset);
                    if (width + height >= playableDuration) {
                        width = (int) (width * 1.0D / (width + height) * playableDuration);
                        height = playableDuration - width;
                    }
                    // Positions after the cut are shifted back by the skipped length. With
                    // fadeOffset 5000 and totalDuration 8000, position 9000 maps to p=6000.
                    int p = currentPosition >= fadeOffset ? currentPosition - (totalDuration - fadeOffset) :
                            currentPosition;
                    float vo = 1F;
                    if (width > 0 && p >= 0 && p < width) {
                        vo = (float) (p * 1.0D / width);
                    }
                    if (height > 0 && p >= playableDuration - height) {
                        vo = 1.0F - (float) ((p - (playableDuration - height)) * 1.0D / height);
                    }
                    applyVolume(volume < 1.0F ? vo * volume : vo);
                }
            }
        }
        return currentPosition;
    }

    @Override
    public final void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            super.start();
        }
    }

    @Override
    public final void scheduleProgress() {
        if (!progressEnabled) return;
        int currentTime = getCurrentPosition();
        boolean wb = false;
        // wb means the range still starts at 0 and ends at seekTarget, so default polling applies
        // and the loop rule below is skipped.
        if (fadeOffset == 0 && totalDuration == seekTarget) {
            wb = true;
        }
        int delayTimes = progressInterval;
        if (!wb) delayTimes = MediaUtils.getSizeLevel(totalDuration - fadeOffset);
        if (fadeMode == 1 || fadeMode == 3) {
            // Passing the end needs two consecutive ticks: the first only arms pendingFadeOut, and
            // the second seeks back to fadeOffset and pauses.
            if (!wb && currentTime > totalDuration) {
                if (pendingFadeOut) {
                    seekTo(fadeOffset);
                    if (currentTime >= totalDuration) pause();
                    currentTime = fadeOffset;
                    pendingFadeOut = false;
                } else {
                    pendingFadeOut = true;
                }
            }
        } else if (fadeMode == 2) {
            // Positions inside the skipped segment are reported as totalDuration. The actual seek
            // happens only if an earlier tick saw the playhead past totalDuration.
            if (currentTime > fadeOffset && currentTime < totalDuration) {
                if (pendingFadeIn) {
                    seekTo(totalDuration);
                    fadeInActive = true;
                    pendingFadeIn = false;
                }
                currentTime = totalDuration;
            } else if (fadeInActive && currentTime < totalDuration) {
                currentTime = totalDuration;
            }
            if (currentTime > totalDuration) {
                pendingFadeIn = true;
            }
        }
        // The tick interval is divided by playbackSpeed, so faster playback polls more often.
        handler.sendMessageDelayed(handler.obtainMessage(2, getPosition(),
                currentTime), (long) (delayTimes / playbackSpeed));
    }

    /**
     * The empty override means no superclass handling runs when a seek completes.
     */
    @Override
    public final void onSeekComplete(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public final void seekTo(int msec) {
        fadeInActive = false;
        super.seekTo(msec);
    }
}
