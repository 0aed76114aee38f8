/*
 * Plays audio through a BASS mixer stream and reports state through the inherited Handler
 * messages. createStream initialises BASS, frees any previous stream and builds a 44100 Hz
 * two-channel mixer with an end sync. If creation fails, it posts message 4 with an error code.
 * The reported position is a logical offset plus the mixer's own position. seek stores its target
 * in offset and resets the mixer to zero. Writes to handle, and the reads in getPosition, go
 * through the shared lock.
 */
package playback;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSmix;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import player.executor.PlayerExecutor;

public final class BassPlayer extends PlaybackHandler {
    /**
     * Base position in the same units as length, added to the mixer's own position; seek sets it,
     * and createStream and release clear it.
     */
    public int offset;


    @Override
    public final int getPosition() {
        synchronized (lock) {
            if (BassError.isHandleValid(handle)) {
                int position = offset + BassInitHelper.getPosition(handle);
                // Example: offset 5000, mixer position 3000 and length 6000 give min(6000, 8000) =
                // 6000. A length of 0 or less skips the upper clamp.
                return Math.max(0, length > 0 ? Math.min(length, position) : position);
            }
        }

        // Without a valid handle, only the offset is reported, never below 0.
        return Math.max(0, offset);
    }

    public final boolean createStream() {
        int mixer = 0;
        // error code sent with message 4 when creation fails
        int error = 0;
        try {
            if (!BassInitHelper.init()) {
                error = 257;
                throw new IllegalStateException();
            }

            // Any existing stream is freed first, without a not-playing update, so only one mixer
            // is live at a time.
            if (BassError.isHandleValid(handle)) {
                release(false);
            }

            mixer = BASSmix.BASS_Mixer_StreamCreate(44100, 2, 65536);
            if (!BassError.isHandleValid(mixer)) {
                error = 1879048193;
                throw new IllegalStateException();
            }

            // A zero return means the sync on the mixer could not be set, which counts as failure.
            if (BASS.BASS_ChannelSetSync(mixer, 1073741826, 0L, new SyncProcCallback(this), "CompleteCallBack") == 0) {
                error = 258;
                throw new IllegalStateException();
            }

            // Volume is only applied when it differs from 1.0 by at least 1e-4.
            if (!(Math.abs(1.0F - volume) < 1.0E-4F)) {
                BASS.BASS_ChannelSetAttribute(mixer, 2, volume);
            }

            // Until this point handle still holds 0 after release(false), so getPosition never
            // sees a half-built mixer.
            synchronized (lock) {
                handle = mixer;
            }

            offset = 0;
            state = 0;
            return true;
        } catch (Exception e) {
            // On failure, the partly built mixer is freed, queued progress and error messages are
            // dropped, and message 4 carries the error code in arg1.
            state = 0;
            if (BassError.isHandleValid(mixer)) {
                BASS.BASS_StreamFree(mixer);
            }

            handler.removeMessages(2);
            handler.removeMessages(4);
            handler.obtainMessage(4, error, 0).sendToTarget();
            return false;
        }
    }

    /**
     * Posts result as message 0, replacing any queued one, and restarts progress polling if the
     * player is playing.
     */
    public final void postResult(Object result) {
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.obtainMessage(0, result).sendToTarget();
        if (isPlaying()) {
            scheduleProgress();
        }
    }

    /**
     * The handle is cleared under the lock before it is freed, so getPosition cannot read a freed
     * handle. A not-playing update is posted only when a stream was actually freed and postStopped
     * is true.
     */
    public final void release(boolean postStopped) {
        offset = 0;
        int current = handle;
        synchronized (lock) {
            handle = 0;
        }

        if (BassError.isHandleValid(current)) {
            BASS.BASS_StreamFree(current);
            if (postStopped) {
                postPlaying(false);
            }
        }

        state = 0;
        length = 0;
    }

    public final void seek(int position) {

        int target = position;
        if (BassError.isHandleValid(handle)) {
            // Targets within 40 of the end snap to the end and mark the player as finished (state
            // 2). Example: length 10000 and a seek to 9970 give a target of 10000.
            if (position > length - 40) {
                if (state != 2) {
                    state = 2;
                    postPlaying(false);
                }
                target = length;
            } else {
                if (position < 0) {
                    target = 0;
                }

                // Seeking back from the finished state returns to state 0, so play() resumes
                // without the restart flag.
                if (state == 2) {
                    state = 0;
                }
            }

            offset = target;
            // The mixer's own position is reset to 0, so getPosition later returns the target plus
            // the time played since the seek.
            BASS.BASS_ChannelSetPosition(handle, 0L, 16777216);
            int length = this.length;
            handler.removeMessages(2);
            // Message 2 carries length in arg1 and the target in arg2; handling it also continues
            // the polling.
            handler.obtainMessage(2, length, target).sendToTarget();
        }
    }

    public BassPlayer(PlayerExecutor executor) {
        super(executor);

    }
}
