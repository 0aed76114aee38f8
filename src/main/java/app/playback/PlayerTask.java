/*
 * Runs one PlaybackManager command chosen by action, normally on the IO executor. Action 0 starts
 * the player, 1 pauses it, 2 pauses it and marks it stopped, 3 releases it and restores defaults,
 * and any other value resets it. Action 3 and the default branch also clear currentItem, so
 * getMediaItem afterwards falls back to a default item.
 */
package app.playback;

import player.VideoPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlayerTask implements Runnable {
    public final int action;
    public final PlaybackManager controller;

    public PlayerTask(PlaybackManager controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                controller.player.start();
                return;
            case 1:
                controller.player.pause();
                return;
            case 2: {
                VideoPlayer player = controller.player;
                // The prepared check and the stop steps run under the player's lock, so they are
                // not interleaved with other code holding that lock.
                synchronized (player.lock) {
                    if (player.isPrepared()) {
                        IjkMediaPlayer mp = player.playerHolder.mediaPlayer;
                        if (mp != null && mp.isPlaying()) {
                            player.playerHolder.pause();
                        }

                        // Drops any queued message 2 before sending message 1 with false, so an
                        // earlier queued message 2 is not handled after it.
                        player.handler.removeMessages(2);
                        player.handler.obtainMessage(1, false).sendToTarget();
                        player.stopped = true;
                    }
                }
                return;
            }
            case 3: {
                PlaybackManager controller = this.controller;
                VideoPlayer player = controller.player;
                // Speed and volume go back to 1.0 after release, so the next load starts at normal
                // rate and full volume.
                player.release(true);
                player.playbackSpeed = 1.0F;
                player.volume = 1.0F;
                controller.currentItem = null;
                return;
            }
            default: {
                PlaybackManager controller = this.controller;
                controller.player.reset();
                controller.currentItem = null;
            }
        }
    }
}
