package app.audio;

import app.waveform.WaveListener;

import java.util.ArrayList;

/**
 * Hands a PlayerLoader's waiters a progress percent on the main thread: kind 0 of the wave data,
 * kind 1 of a conversion.
 */
public final class LoaderProgressRunnable implements Runnable {
    public final PlayerLoader loader;
    public final int progress;
    public final int kind;

    public LoaderProgressRunnable(PlayerLoader loader, int progress, int kind) {
        this.loader = loader;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object waiter : new ArrayList(loader.waiters)) {
            if (kind == 0) {
                ((WaveListener) waiter).onWaveLoadProgress(progress);
            } else {
                ((WaveListener) waiter).onTranscodeProgress(progress);
            }
        }
    }
}
