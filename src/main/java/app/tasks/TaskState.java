/*
 * Tracks two busy flags for the app-wall jobs. setBusy raises the flag for a role and posts a
 * notice to the main thread; onTaskFinished, called from the worker, clears it and posts the
 * result. Role 1 maps to updateBusy and every other role to initBusy.
 */
package app.tasks;

import androidx.activity.b_2;
import androidx.viewpager2.widget.n_2;

import app.util.MultiRoleHolder;

import config.props.GiftRegistry;

import giftmodel.GiftDataSet;

public final class TaskState {
    public GiftRegistry appWallInfo;
    /**
     * volatile because the AppWallTask thread clears these while other threads read them.
     */
    public volatile boolean updateBusy;
    public volatile boolean initBusy;

    public static void onTaskFinished(TaskState taskState, int i, GiftDataSet giftDataSet) {
        if (i == 1) {
            taskState.updateBusy = false;
        } else {
            taskState.initBusy = false;
        }
        // Clears the flag before posting, so by the time the main thread handles the result a new
        // task can already start.
        MultiRoleHolder.getInstance().postToMainThread(new b_2(taskState, i, giftDataSet, 11));
    }

    public final void startBackgroundTask() {
        if (this.updateBusy) {
            return;
        }
        // Sets the flag before starting the thread, so the worker's onTaskFinished always runs
        // after it and clears it.
        setBusy(1);
        new AppWallTask(this, 1).start();
    }

    public final void setBusy(int state) {
        if (state == 1) {
            this.updateBusy = true;
        } else {
            this.initBusy = true;
        }
        MultiRoleHolder.getInstance().postToMainThread(new n_2(this, state, 11));
    }
}
