/*
 * Each run sends message 1 to the owner's progressHandler, passing timer ticks to the handler's
 * thread.
 */
package app.audio;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public final MixController owner;

    public ProgressTimerTask(MixController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.progressHandler.sendEmptyMessage(1);
    }
}
