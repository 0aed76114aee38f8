package app.state;

/**
 * Set when the app went to the background while a render ran without its foreground service;
 * cleared when the render screen is left.
 */
public final class RenderState {
    public static boolean enteredBackground;

    private RenderState() {
    }
}
