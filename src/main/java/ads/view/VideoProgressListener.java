/*
 * Listener for start, playback progress, seek and buffering updates with positions and
 * percentages.
 */
package ads.view;

public interface VideoProgressListener {

    void onStart();

    void onProgress(long position, int percent);

    void onSeek(long position, long duration);
    
    void onBuffer(long position, int percent);
}
