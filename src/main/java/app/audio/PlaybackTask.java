/*
 * Starts or pauses the mix player: kind 0 plays, any other kind pauses, and MixerManager.pause
 * queues kind 1.
 */
package app.audio;

/** 播放 / 暂停任务 */
public final class PlaybackTask implements Runnable {
    public final MixerManager mixer;
    public final int kind;

    public PlaybackTask(MixerManager m, int kind) {
        this.kind = kind;
        mixer = m;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                mixer.player.play();
                break;
            default:
                mixer.player.pause();
                break;
        }
    }
}
