package app.audio;

import app.waveform.WaveListener;

import java.util.ArrayList;

/**
 * Tells a PlayerLoader's waiters, on the main thread, where its load stands. kind: 0 load started,
 * 1 conversion done, 2 conversion started, 3 no wave data, 4 the player could not open the item,
 * 5 conversion failed.
 */
public final class LoaderStatusRunnable implements Runnable {
    public final PlayerLoader loader;
    public final int kind;

    public LoaderStatusRunnable(PlayerLoader loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object waiter : new ArrayList(loader.waiters)) {
            WaveListener listener = (WaveListener) waiter;
            switch (kind) {
                case 0:
                    listener.onWaveLoadStart();
                    break;
                case 1:
                    listener.onProgressDone();
                    break;
                case 2:
                    listener.onTranscodeStart();
                    break;
                case 3:
                    listener.onWaveLoadError();
                    break;
                case 4:
                    listener.onLoadFailed();
                    break;
                default:
                    listener.onTranscodeError();
                    break;
            }
        }
    }
}
