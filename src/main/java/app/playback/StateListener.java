/*
 * A single no-argument callback signalling that some state has changed.
 */
package app.playback;

public interface StateListener {
    void onStateChanged();
}
