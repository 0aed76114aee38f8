/*
 * Requests media audio focus and reacts to focus changes by pausing and resuming the shared
 * PlaybackManager player and pausing the PlayerBridge player. The fields pausedByFocus and
 * pausedAt are shared by requestFocus and onAudioFocusChange. A transient loss, or a delayed
 * grant, records when playback stopped, and a later gain resumes playback only while that flag is
 * set. A permanent loss clears the flag, so a later gain does not restart playback. getInstance
 * needs ActivityTracker to hold the application already, because it takes the AudioManager from
 * it.
 */
package app.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import app.media5.PlatformCompat;
import app.player.CompatUtils;
import app.util.ActivityTracker;

import java.util.ArrayList;

public final class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile AudioFocusManager instance;
    public boolean pausedByFocus;
    public long pausedAt;
    public AudioManager audioManager;

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    Context context = ActivityTracker.getInstance().getApplication();
                    AudioFocusManager manager = new AudioFocusManager();
                    manager.pausedByFocus = false;
                    // "audio" is the Context.AUDIO_SERVICE name, so this yields the platform
                    // AudioManager.
                    manager.audioManager = (AudioManager) context.getSystemService("audio");
                    new ArrayList<>();
                    instance = manager;
                }
            }
        }

        return instance;
    }

    public final boolean requestFocus() {
        boolean granted;
        int focusResult;
        // AudioFocusRequest exists from API 26. Builder(1) asks for AUDIOFOCUS_GAIN, and the
        // attributes are usage media (1), content type music (2) and the STREAM_MUSIC legacy
        // stream (3). Accepting delayed gain is what makes result 2 possible.
        if (Build.VERSION.SDK_INT >= 26) {
            focusResult = audioManager.requestAudioFocus(
                            PlatformCompat.setFocusChangeListener(
                                    PlatformCompat
                                            .acceptDelayedFocusGain(
                                                    new android.media.AudioFocusRequest.Builder(1)
                                                            .setAudioAttributes(
                                                                    new AudioAttributes.Builder()
                                                                            .setUsage(1)
                                                                            .setContentType(2)
                                                                            .setLegacyStreamType(3)
                                                                            .build())
                                            ),
                                    this
                            ).build()
            );

        } else {
            // The pre-26 form passes the same listener, stream 3 (STREAM_MUSIC) and gain 1
            // (AUDIOFOCUS_GAIN) directly.
            focusResult = audioManager.requestAudioFocus(this, 3, 1);
        }

        switch (focusResult) {
            // Result 2 is AUDIOFOCUS_REQUEST_DELAYED. It records the pause time unless one is
            // already recorded, so the later gain callback can resume playback, then falls into
            // case 0 and reports not granted.
            case 2:
                if (!pausedByFocus) {
                    pausedByFocus = true;
                    pausedAt = SystemClock.elapsedRealtime();
                }
            case 0:
                granted = false;
                break;
            // Result 1 is AUDIOFOCUS_REQUEST_GRANTED. Clearing the flag stops a later gain
            // callback from resuming a second time.
            case 1:
                if (pausedByFocus) {
                    pausedByFocus = false;
                }
                granted = true;
                break;
            default:
                granted = false;
        }

        return granted;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // 1 is AUDIOFOCUS_GAIN. For example, pausedAt 1000 and a gain at 200000 gives 199000 <
        // 300000, so playback resumes; a gain at 400000 gives 399000, so it does not.
        if (focusChange == 1) {
            // resume only when the focus comes back within five minutes
            if (pausedByFocus && SystemClock.elapsedRealtime() - pausedAt < 300000L) {
                pausedAt = 0L;
                PlaybackManager manager = PlaybackManager.getInstance();
                // PlayerTask action 0 starts the PlaybackManager player on the IO executor.
                CompatUtils.getIoExecutor().execute(new PlayerTask(manager, 0));
            }

            // Cleared even when the window has passed, so a paused state older than five minutes
            // is dropped rather than resumed later.
            pausedByFocus = false;
        } else if (focusChange == -2) {
            if (!pausedByFocus) {
                pausedByFocus = PlaybackManager.getInstance().player.isPlaying();
                if (pausedByFocus) {
                    pausedAt = SystemClock.elapsedRealtime();
                }
            }

            // Both players are paused. PlaybackManager.pause queues PlayerTask action 1.
            PlaybackManager.getInstance().pause();
            PlayerBridge.getInstance().pause();
        } else if (focusChange == -1) {
            if (pausedByFocus) {
                pausedByFocus = false;
                pausedAt = 0L;
            }

            PlaybackManager.getInstance().pause();
            PlayerBridge.getInstance().pause();
        }
    }
}
