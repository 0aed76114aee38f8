/*
 * BASS sync callback that passes the end event to the player's executor as a kind-0
 * DispatchRunnable. The channel is included so that events from stale streams can be ignored.
 */
package playback;

import com.un4seen.bass.BASS;

public final class SyncProcCallback implements BASS.SYNCPROC {
    public final BassPlayer player;

    public SyncProcCallback(BassPlayer player) {
        this.player = player;
    }

    @Override
    public final void SYNCPROC(int handle, int channel, int data, Object user) {
        PlaybackHandler playback = this.player;

        DispatchRunnable task = new DispatchRunnable(this, channel, 0);
        playback.executor.execute(task);
    }
}
