package app.audio;

/**
 * The wave data of a PlayerLoader's item is progress percent parsed: posted to the main thread by
 * the parser, it tells the loader's waiters (kind 0).
 */
public final class ProgressEvent implements Runnable {
    public final PlayerLoader loader;
    public final int progress;
    public final int kind;

    public ProgressEvent(PlayerLoader loader, int progress, int kind) {
        this.loader = loader;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run() {
        new LoaderProgressRunnable(loader, progress, kind).run();
    }
}
