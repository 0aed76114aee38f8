/*
 * In mode 0, builds and prepares DualPlayer's two MediaPlayers; in any other mode, passes the
 * stored items to DualPlayer.onPrepared, which DualPlayer uses to call itself again from a posted
 * task.
 */
package app.audio;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;

import app.audio.util.MediaUtils;

import com.prisario.videoconvert.entity.MediaItem;

public final class PlayerPrepareTask implements Runnable {
    public final int mode;
    public final DualPlayer owner;
    public final MediaItem firstItem;
    public final MediaItem secondItem;

    public PlayerPrepareTask(DualPlayer owner, MediaItem firstItem, MediaItem secondItem, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                asyncConfigure();
                break;
            default:
                asyncNotifyReady();
                break;
        }
    }

    /**
     * Holds the owner's lock for the whole setup, including the blocking prepare() calls, so the
     * owner's locked methods wait until it finishes. The old players are released first. The
     * longer track becomes owner.playerA, and equal lengths keep the given order. progressInterval
     * comes from the shorter duration.
     */
    private void asyncConfigure() {
        MediaPlayer playerA = null;
        MediaPlayer playerB = null;
        synchronized (this.owner.lock) {
            try {
 
                this.owner.releasePlayers();

                playerA = new MediaPlayer();
                playerB = new MediaPlayer();

                MediaUtils.setPlayerSource(playerA, this.firstItem);
                MediaUtils.setPlayerSource(playerB, this.secondItem);

                playerA.prepare();
                playerB.prepare();


                int durA = playerA.getDuration();
                int durB = playerB.getDuration();

                // The measured durations are written back into the items that onPrepared hands to
                // listeners.
                this.firstItem.duration = durA;
                this.secondItem.duration = durB;

                MediaItem itemA, itemB;

                if (durA < durB) {
                    this.owner.playerA = playerB;
                    this.owner.playerB = playerA;

                    this.owner.progressInterval = MediaUtils.getSizeLevel(durA);

                    itemA = this.secondItem;
                    itemB = this.firstItem;
                } else {
                    this.owner.playerA = playerA;
                    this.owner.playerB = playerB;

                    this.owner.progressInterval = MediaUtils.getSizeLevel(durB);

                    itemA = this.firstItem;
                    itemB = this.secondItem;
                }


                // One enhancer per audio session, so setBoost has one on each track.
                this.owner.enhancerA = new LoudnessEnhancer(this.owner.playerA.getAudioSessionId());
                this.owner.enhancerB = new LoudnessEnhancer(this.owner.playerB.getAudioSessionId());


                this.owner.onPrepared(itemA, itemB);

            } catch (Exception e) {
                DualPlayer.releasePlayer(playerA);
                DualPlayer.releasePlayer(playerB);
                if (playerA != null && (this.owner.playerA == playerA || this.owner.playerA == playerB)) {
                    this.owner.playerA = null;
                    this.owner.playerB = null;
                }

                // app-specific error code for a failed preparation
                this.owner.onError(null, 1879048193, 0);

            } finally {
                // Listeners are attached only to players the owner still holds, so after a failure
                // none are registered.
                if (this.owner.playerA != null) {
                    this.owner.playerA.setOnCompletionListener(this.owner);
                    this.owner.playerA.setOnErrorListener(this.owner);
                }
                if (this.owner.playerB != null) {
                    this.owner.playerB.setOnCompletionListener(this.owner);
                    this.owner.playerB.setOnErrorListener(this.owner);
                }
            }
        }
    }

    private void asyncNotifyReady() {
        MediaItem firstCopy = this.firstItem;
        MediaItem secondCopy = this.secondItem;

        this.owner.onPrepared(firstCopy, secondCopy);
    }
}
