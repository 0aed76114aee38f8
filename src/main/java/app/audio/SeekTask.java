/*
 * Seeks the mix on the executor, pausing during the move and restarting fades from the target.
 */
package app.audio;

import com.un4seen.bass.helper.BassError;

import playback.BassPlayer;
import player.executor.CancellableTask;

/**
 * 跳转任务；需要时暂停后跳转并恢复播放。
 */
public final class SeekTask extends CancellableTask {
    public final MixerManager mixer;
    public final boolean resume;
    public final int position;

    public SeekTask(MixerManager mixer, boolean resume, int position) {
        super(16, null);
        this.mixer = mixer;
        this.resume = resume;
        this.position = position;
    }

    @Override
    public final void doWork() {
        MixerManager mixer = this.mixer;
        if (!BassError.isHandleValid(mixer.player.handle)) {
            return;
        }
        BassPlayer bp = mixer.player;
        // Captured before pausing so the earlier playing state is kept; resume forces playback
        // even when the player was not playing.
        boolean playing = bp.isPlaying() || resume;
        if (bp.isPlaying()) {
            bp.pause();
        }
        int pos = position;
        bp.seek(pos);
        MixerManager.applyVolumeToTracks(mixer, pos);
        // A seek to or past the length leaves the player paused instead of resuming at the end.
        if (playing && bp.getPosition() < bp.length) {
            bp.play();
        }
    }
}
