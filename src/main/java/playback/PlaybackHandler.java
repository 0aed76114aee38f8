/*
 * Shared state and main-thread message handling for BASS playback. It keeps the stream handle, the
 * length and a state code: 0 paused or idle, 1 playing, 2 at the end. handleMessage sends messages
 * to the MixerManager's listeners: 0 means tracks changed, 1 the play flag, 2 progress, 3 end of
 * playback and 4 a creation error. Every listener is cast to AudioMixerActivity. Messages 1 and 2
 * keep progress polling going through scheduleProgress, which posts again only while playing.
 */
package playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import java.util.ArrayList;

import app.audio.MixerListener;
import app.audio.MixerManager;
import player.executor.PlayerExecutor;
import app.playback.AudioFocusManager;

public abstract class PlaybackHandler extends PlaybackTimer {
    /**
     * Guards writes to handle against the concurrent reads in getPosition.
     */
    public final Object lock;
    public MixerManager mixer;
    public int length;
    public int handle;
    public int state;
    public final float volume;
    public final PlayerExecutor executor;

    public PlaybackHandler(PlayerExecutor executor) {
        delayMillis = 1000;
        // The Handler runs on the main looper with this object as its callback, so handleMessage
        // always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        lock = new Object();
        state = 0;
        volume = 1.0f;
        this.executor = executor;
    }

    @Override
    public final boolean isPlaying() {
        return BassError.isHandleValid(handle) && state == 1;
    }

    public final void pause() {
        // State changes and a not-playing update is posted only if BASS actually paused the
        // channel.
        if (BassError.isHandleValid(handle) && state == 1 && BASS.BASS_ChannelPause(handle)) {
            state = 0;
            postPlaying(false);
        }
    }

    public final void play() {
        // Playing needs a valid handle, a state other than 1 and granted audio focus. From state 2
        // the restart flag is true, so playback starts again from the beginning.
        if (BassError.isHandleValid(handle) && state != 1 && AudioFocusManager.getInstance().requestFocus() && BASS.BASS_ChannelPlay(handle, state == 2)) {
            state = 1;
            postPlaying(true);
        }
    }

    @Override
    public final boolean handleMessage(Message message) {
        int what = message.what;
        if (what != 0) {
            if (what != 1) {
                if (what != 2) {
                    if (what != 3) {
                        if (what != 4) {
                            return false;
                        }

                        // Error: listeners only show the play/pause control as not playing.
                        if (mixer != null) {
                            for (MixerListener listener : (ArrayList<MixerListener>) mixer.listeners) {
                                ((AudioMixerActivity) listener).playPauseView.setSelected(false);
                            }
                        }

                        return true;
                    }

                    // End: listeners are refreshed at the full length and shown as not playing;
                    // polling stops because nothing is rescheduled.
                    if (mixer != null) {
                        int length = this.length;
                        for (MixerListener listener : (ArrayList<MixerListener>) mixer.listeners) {
                            AudioMixerActivity activity = (AudioMixerActivity) listener;
                            activity.refreshPlayback(mixer, length);
                            activity.playPauseView.setSelected(false);
                        }
                    }

                    return true;
                }

                // Progress: arg2 holds the position, as set by seek and scheduleProgress.
                if (mixer != null) {
                    int position = message.arg2;
                    for (MixerListener listener : (ArrayList<MixerListener>) mixer.listeners) {
                        ((AudioMixerActivity) listener).refreshPlayback(mixer, position);
                    }
                }

                scheduleProgress();
                return true;
            }

            // obj is the Boolean boxed by postPlaying.
            boolean playing = (Boolean) message.obj;
            if (mixer != null) {
                for (MixerListener listener : (ArrayList<MixerListener>) mixer.listeners) {
                    ((AudioMixerActivity) listener).playPauseView.setSelected(playing);
                }
            }

            if (playing) {
                scheduleProgress();
            }

            return true;
        }

        // Message 0 passes its obj straight to the mixer manager.
        if (mixer != null) {
            mixer.notifyTracksChanged(message.obj);
        }

        return true;
    }
}
