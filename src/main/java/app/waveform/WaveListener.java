package app.waveform;

import app.media2.MediaHelper;

import com.prisario.videoconvert.entity.MediaItem;

/**
 * Follows a PlayerLoader (as one of its waiters) while it loads the wave data of an item, on the
 * main thread: the load starts, its progress, a conversion to a readable copy (start, progress,
 * done, error), and how it ended (loaded with its wave data, no wave data, or the player could not
 * open the item).
 */
public interface WaveListener {
    void onWaveLoadStart();

    void onWaveLoadProgress(int progress);

    void onTranscodeStart();

    void onTranscodeProgress(int progress);

    void onProgressDone();

    void onTranscodeError();

    void onWaveLoadError();

    void onLoadFailed();

    void onSoundLoaded(MediaItem item, MediaHelper result);
}
