/*
 * Polls playback progress through a Handler. postPlaying drops queued progress and play-state
 * messages and posts a new state. scheduleProgress queues the next progress message after
 * delayMillis, and only while playing.
 */
package playback;

import android.os.Handler;

public abstract class PlaybackTimer implements Handler.Callback {
    public Handler handler;
    public int delayMillis;

    public final void postPlaying(boolean playing) {
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.obtainMessage(1, playing).sendToTarget();
    }

    public abstract int getPosition();

    public abstract boolean isPlaying();

    public final void scheduleProgress() {
        if (isPlaying()) {
            int delay = delayMillis;
            // Delays under 100 ms fall back to 1000 ms; for example, 50 becomes 1000.
            if (delay < 100) {
                delay = 1000;
            }

            // Casts this to PlaybackHandler for length, so subclasses must extend PlaybackHandler.
            handler.sendMessageDelayed(handler.obtainMessage(2, ((PlaybackHandler) this).length, this.getPosition()), (long) delay);
        }
    }
}
