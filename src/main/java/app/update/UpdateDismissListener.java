/*
 * When the update-check dialog closes during a check, clears the manager's token and removes the
 * pending timeout task. A late result or timeout then finds a different token and is ignored.
 */
package app.update;

import android.content.DialogInterface;

import app.util.MultiRoleHolder;

public final class UpdateDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateCheckTask updateCheckTask;

    public UpdateDismissListener(UpdateCheckTask task) {
        this.updateCheckTask = task;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        UpdateCheckTask updateCheckTask = this.updateCheckTask;

        UpdateManager updateManager = (UpdateManager) updateCheckTask.state;
        if (updateManager.lastCheckTime > 0L) {
            updateManager.lastCheckTime = 0L;
            MultiRoleHolder.getInstance().removeFromMainThread(updateCheckTask);
        }
    }
}
