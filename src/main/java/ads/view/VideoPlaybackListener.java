/*
 * Callbacks for playback progress, preparation, pause, resume and completion.
 */
package ads.view;

public interface VideoPlaybackListener {

    void onTimeUpdate(long position, long duration);

    void onPrepared();

    void onPause();

    void onResume();
    
    void onComplete();
}
