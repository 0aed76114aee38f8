/*
 * Runs one PlayerBridge operation chosen by action, so it can be queued on an executor or posted
 * to the main thread. Action 1 toggles playback, 2 pauses, 0 tells listeners the current item, and
 * any other value resets the player and detaches it from the bridge.
 */
package app.playback;

import com.prisario.videoconvert.player.FadingPlaybackController;

import player.VideoPlayer;

public final class MediaTask implements Runnable {
    public final int action;
    public final PlayerBridge holder;

    public MediaTask(PlayerBridge holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 1:
                // With no player attached to the bridge, the cast gives null and the action does
                // nothing.
                FadingPlaybackController playback = (FadingPlaybackController) holder.player;
                if (playback != null) {
                    playback.togglePlayback();
                }
                return;
            case 2:
                VideoPlayer videoPlayer = (FadingPlaybackController) holder.player;
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
                return;
            case 0:
                // notifyMediaItem reposts this same action 0 to the main thread when called off
                // it, so listeners are always told on the main thread.
                holder.notifyMediaItem();
                return;
            default:
                PlayerBridge holder = this.holder;
                FadingPlaybackController playback2 = (FadingPlaybackController) holder.player;
                if (playback2 != null) {
                    playback2.reset();
                    // The bridge drops its player only after a reset, and only if one existed.
                    holder.player = null;
                }
        }
    }
}
