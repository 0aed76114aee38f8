/*
 * Applies a float to one of two targets chosen by action. Action 0 treats target as a PlayerBridge
 * and sets its player's volume, if a player is attached. Any other action treats target as a
 * SignSeekBar, ends its tracking and applies the value as progress. The target must match the
 * action, or the cast throws ClassCastException.
 */
package app.playback;

import com.prisario.videoconvert.player.FadingPlaybackController;
import com.prisario.videoconvert.view.seekbar.SignSeekBar;

public final class ProgressTask implements Runnable {
    public final int action;
    public final Object target;
    public final float value;

    public ProgressTask(int action, float value, Object target) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                PlayerBridge holder = (PlayerBridge) this.target;
                FadingPlaybackController playback = (FadingPlaybackController) holder.player;
                if (playback != null) {
                    playback.applyVolume(this.value);
                }
                return;
            default:
                ((SignSeekBar) this.target).tracking = false;
                ((SignSeekBar) this.target).applyProgress(this.value);
        }
    }
}
