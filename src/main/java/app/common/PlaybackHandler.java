/*
 * Base for playback controllers that turns numbered messages on a main-looper handler into
 * listener callbacks on the main thread. Subclasses post message 1 for play-state changes, 2 for
 * progress, 3 for completion and 4 for errors. Message 1 with true starts a self-repeating loop:
 * scheduleProgress posts message 2, and handling message 2 schedules the next one. Listeners are
 * kept in insertion order without duplicates.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class PlaybackHandler implements Handler.Callback {
    /**
     * Delay in milliseconds between progress messages; values below 100 fall back to 1000.
     */
    public int progressInterval = 1000;
    public final Handler handler;
    /**
     * When false, no progress callbacks are sent and the progress loop stops rescheduling itself.
     */
    public boolean progressEnabled = true;
    public final LinkedList listeners;
    /**
     * When true, completion does not report playing false to listeners.
     */
    public boolean looping = false;

    protected PlaybackHandler() {
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.listeners = new LinkedList();
    }

    public abstract boolean isPlaying();

    public abstract int getPosition();

    public abstract void pause();

    public abstract void start();

    public abstract int getCurrentPosition();

    public final void addListener(PlaybackListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void togglePlayback() {
        if (this.isPlaying()) {
            this.pause();
        } else {
            this.start();
        }

    }

    public final void removeListener(PlaybackListener listener) {
        this.listeners.remove(listener);
    }

    // what: 1 playing state changed, 2 progress update, 3 playback completed, 4 playback error
    public final boolean handleMessage(Message msg) {
        int arg1;
        Iterator iterator;
        switch(msg.what) {
            case 1:
                // Only a start begins the progress loop; the subclass removes pending progress
                // messages before it posts a stop.
                boolean isPlaying = (Boolean)msg.obj;
                iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    ((PlaybackListener)iterator.next()).onPlayingChanged(isPlaying);
                }

                if(isPlaying) {
                    scheduleProgress();
                }
                return true;
            case 2:
                // arg1 is the length from getPosition, and arg2 is the current position. Example:
                // arg1 10000 with arg2 10200 pauses playback and reports progress (10000, 10000).
                // It then reports playing false unless looping, then completion, and schedules
                // nothing further. If either value is 0 the overrun check is skipped, so an
                // unknown length never ends playback.
                arg1 = msg.arg1;
                int arg2 = msg.arg2;
                Iterator iterator2;
                // position past the duration: treat as completed
                if (arg2 > 0 && arg1 > 0 && arg2 > arg1) {
                    pause();
                    iterator2 = listeners.iterator();
                    while (iterator2.hasNext()) {
                        PlaybackListener listener = (PlaybackListener) iterator2.next();
                        listener.onProgressChanged2(arg1, arg1);
                        if (!looping) {
                            listener.onPlayingChanged(false);
                        }
                        listener.onPlaybackComplete();
                    }
                } else {
                    if (progressEnabled) {
                        iterator2 = listeners.iterator();
                        while (iterator2.hasNext()) {
                            PlaybackListener listener = (PlaybackListener) iterator2.next();
                            listener.onProgressChanged2(msg.arg1, msg.arg2);
                        }
                    }
                    scheduleProgress();
                }
                return true;
            case 3:
                // Reports progress pinned at the full length so a progress bar ends full, then the
                // same stop and completion sequence as an overrun.
                int arg3 = getPosition();
                Iterator iterator3 = this.listeners.iterator();
                while(iterator3.hasNext()) {
                    PlaybackListener listener = (PlaybackListener)iterator3.next();
                    listener.onProgressChanged2(arg3, arg3);
                    if (!looping) {
                        listener.onPlayingChanged(false);
                    }
                    listener.onPlaybackComplete();
                }
                return true;
            case 4:
                // Only what reaches listeners; the extra code carried in arg2 is not passed on.
                arg1 = msg.arg1;
                Iterator iterator4 = this.listeners.iterator();

                while(iterator4.hasNext()) {
                    PlaybackListener listener = (PlaybackListener)iterator4.next();
                    listener.onPlayingChanged(false);
                    listener.onPlaybackError(arg1);
                }
                return true;
        }
        // Unknown message codes are left unhandled.
        return false;
    }

    /**
     * Length and position are sampled when the message is posted, not when it is delivered, so
     * each callback shows values up to one interval old. Example: an interval of 50 becomes 1000,
     * while 500 stays 500.
     */
    public void scheduleProgress() {
        if (this.progressEnabled) {
            int interval = this.progressInterval;
            if (interval < 100) {
                interval = 1000;
            }

            Handler handler = this.handler;
            handler.sendMessageDelayed(handler.obtainMessage(2, this.getPosition(), this.getCurrentPosition()), (long)interval);
        }

    }
}
