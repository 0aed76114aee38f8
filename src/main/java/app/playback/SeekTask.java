/*
 * Seeks the PlayerBridge player chosen by action. Action 0 seeks directly if a player is attached.
 * Any other action calls PlayerBridge.seekTo, which queues action 0 on the IO executor, and then
 * queues a pause.
 */
package app.playback;

import com.prisario.videoconvert.player.FadingPlaybackController;

public final class SeekTask implements Runnable {
    public final int action;
    public final PlayerBridge holder;
    public final int value;

    public SeekTask(PlayerBridge holder, int value, int action) {
        this.action = action;
        this.holder = holder;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                final FadingPlaybackController playback = (FadingPlaybackController) this.holder.player;
                if (playback != null) {
                    playback.seekTo(this.value);
                }
                return;

            default:
                int position = this.value;
                final PlayerBridge holder = this.holder;
                holder.seekTo(position);
                holder.pause();
        }
    }
}
