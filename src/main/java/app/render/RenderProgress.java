package app.render;

/**
 * What RenderService shows in its notification for one progress update. rendering tells whether a
 * render is in progress; a tap on the notification then opens the screen of renderType.
 */
public final class RenderProgress {
    public static boolean rendering;

    public final int progress;
    public final int outType;
    public final int renderType;
    public final String title;
    public final String content;

    public RenderProgress(int progress, int outType, int renderType, String title, String content) {
        this.progress = progress;
        this.outType = outType;
        this.renderType = renderType;
        this.title = title;
        this.content = content;
    }
}
