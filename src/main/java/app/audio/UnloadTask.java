/*
 * Final teardown queued by MixerManager.reset: it releases the channels of the audios gathered
 * before the tracks were cleared, then releases the player with true.
 */
package app.audio;

import app.audio.util.MixerHelper;

import java.util.ArrayList;

import player.executor.CancellableTask;

/** 卸载任务：释放所有音频通道并释放播放器。 */
public final class UnloadTask extends CancellableTask {
    public final MixerManager mixer;
    public final ArrayList audios;

    public UnloadTask(MixerManager mixer, ArrayList audios) {
        super(64, null);
        this.mixer = mixer;
        this.audios = audios;
    }

    @Override
    public final void doWork() {
        MixerHelper.releaseAll(audios);
        mixer.player.release(true);
    }
}
