/*
 * Wraps a deferred call on the app EventBus as a Runnable, so the call can be handed to anything
 * that runs Runnables.
 */
package app.audio.util;

public final class DispatchRunnable implements Runnable {
    public final Object argument;
    public final EventBus target;
    public final int type;

    public DispatchRunnable(EventBus target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 calls dispatchEvent with the stored argument, and every other type calls
        // dispatchPendingEvent.
        switch (this.type) {
            case 0:
                this.target.dispatchEvent(this.argument);
                break;
            default:
                this.target.dispatchPendingEvent(this.argument);
                break;
        }
    }
}
