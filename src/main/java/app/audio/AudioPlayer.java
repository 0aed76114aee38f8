package app.audio;

import android.media.PlaybackParams;

import com.prisario.videoconvert.entity.MediaItem;

import java.io.IOException;

import app.common.MediaPlayerController;

/**
 * The player of the edit screens (trim and speed; the trim screen and PlayerLoader knew it as
 * BarRect): one MediaPlayer that plays an item, optionally within a clip range. playMode 1 plays
 * only the range [rangeStart, rangeEnd], mode 2 plays the item and jumps over the range, any other
 * mode plays the whole item. Steps of seekBackward/seekForward are 5 s.
 */
public class AudioPlayer extends MediaPlayerController {
    public int duration;
    public int loopMode;
    public int playMode;
    public int playState;
    public int rangeStart;
    public int rangeEnd;
    public MediaItem lastItem;

    /** Loads item on the calling thread (PlayerLoader holds lock); the clip range becomes the whole item. */
    public void load(MediaItem item) throws IOException {
        synchronized (lock) {
            player.reset();
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(item.dataPath);
            player.prepare();
            prepared = true;
            atStart = true;
            durationMs = player.getDuration();
            duration = durationMs;
            position = durationMs;
            rangeStart = 0;
            rangeEnd = durationMs;
        }
    }

    /** Stops and empties the player so it can load again; notify tells listeners it stopped. */
    public void release(boolean notify) {
        resetPlayer(notify);
    }

    public boolean isPrepared() {
        return isReady();
    }

    /** In range mode the end of playback is the range end, else the item's end. */
    private void applyEnd() {
        position = playMode == 1 && rangeEnd > rangeStart ? rangeEnd : durationMs;
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
            return;
        }
        applyEnd();
        int current = getCurrentPosition();
        if (playMode == 1 && (atStart || current < rangeStart || current >= position - 1)) {
            seekTo(rangeStart);
        }
        start();
    }

    public void restartPlayback() {
        applyEnd();
        seekTo(playMode == 1 ? rangeStart : 0);
        start();
    }

    public void resetToClipStart() {
        seekTo(rangeStart);
    }

    public void skipClip() {
        seekTo(rangeEnd);
    }

    public void seekBackward() {
        seekTo(Math.max(0, getCurrentPosition() - 5000));
    }

    public void seekForward() {
        seekTo(Math.min(getCurrentPosition() + 5000, getPosition()));
    }

    /** After the end was reached the next play starts over. */
    public void handleCompletion() {
        atStart = true;
    }

    /** Volume from the edit dialogs. */
    public void applyFloatState(float value) {
        setVolume(value);
    }

    /** Speed from the edit dialogs. */
    public void applyFloat(float value) {
        setSpeed(value);
    }

    /** A speed applies at once while playing, otherwise at the next start. */
    public void setSpeed(float speed) {
        synchronized (lock) {
            playbackSpeed = speed;
            speedDirty = true;
            if (isPlaying()) {
                try {
                    PlaybackParams params = player.getPlaybackParams();
                    params.setSpeed(speed);
                    player.setPlaybackParams(params);
                    speedDirty = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** In mode 2 playback that enters the range goes on at its end. */
    @Override
    public void scheduleProgress() {
        if (playMode == 2 && rangeEnd > rangeStart && isPlaying()) {
            int current = getCurrentPosition();
            if (current >= rangeStart && current < rangeEnd) {
                seekTo(rangeEnd);
                return;
            }
        }
        super.scheduleProgress();
    }
}
