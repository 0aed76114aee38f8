/*
 * Holds the Play billing client's connection state for BillingManager and schedules reconnect
 * attempts on the main thread through MultiRoleHolder. The wait between attempts grows each time
 * and is reset when a reconnect is forced. isConnected reads connectionState, which is 2 when
 * connected.
 */
package app.billing;

import app.audio.task.TaskRunnable;
import app.gift.Dispatcher;
import app.util.MultiRoleHolder;
import billing.purchase.BillingManager;

public final class ConnectionRetry {
    public final BillingManager listener;
    /**
     * First wait before a reconnect, in milliseconds; retryWithBackoff doubles it after each
     * scheduling, and cancelRetry puts it back to 1000.
     */
    public long retryDelayMs = 1000;
    public com.android.billingclient.api.BillingClient billingClient;
    public int connectionState = 0;
    public final TaskRunnable reconnectTask = new TaskRunnable(this, 25);
    public final MultiRoleHolder handler = new MultiRoleHolder(this);
    public final Dispatcher disconnectTask = new Dispatcher(this, 9);

    public ConnectionRetry(BillingManager listener) {
        this.listener = listener;
    }

    // Reschedules the reconnect, doubling the delay up to 15 minutes.
    public static void retryWithBackoff(ConnectionRetry retry) {
        retry.getClass();
        MultiRoleHolder holder = MultiRoleHolder.getInstance();
        TaskRunnable task = retry.reconnectTask;
        // Any reconnect task already queued is dropped first, so only one copy waits at a time.
        holder.removeFromMainThread(task);
        MultiRoleHolder.getInstance().postToMainThreadDelayed(task, retry.retryDelayMs);
        // The wait used is the value before doubling: 1000, 2000, 4000 up to 512000 ms, then
        // 900000 ms from the eleventh wait on.
        retry.retryDelayMs = Math.min(retry.retryDelayMs * 2, 900000L);
    }

    public final boolean isConnected() {
        return connectionState == 2;
    }

    // Reconnects right away and resets the backoff delay.
    public final void cancelRetry() {
        // Acts only in state 0 with a client present; in any other state nothing is posted and the
        // delay is kept.
        if (connectionState == 0 && billingClient != null) {
            MultiRoleHolder holder = MultiRoleHolder.getInstance();
            TaskRunnable task = reconnectTask;
            holder.removeFromMainThread(task);
            MultiRoleHolder.getInstance().postToMainThread(task);
            retryDelayMs = 1000;
        }
    }
}
