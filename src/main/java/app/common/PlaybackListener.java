package app.common;

public interface PlaybackListener {

    void onPlayingChanged(boolean isPlaying);

    /**
     * The first argument is the end and the second the position. Completion passes equal values.
     */
    void onProgressChanged2(int duration, int position);

    void onPlaybackComplete();

    void onPlaybackError(int errorCode);
}
