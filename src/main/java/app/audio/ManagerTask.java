/*
 * Runs a list operation for an s_2 manager. Kinds 0 and 1 pass the list to s_2.d with false or
 * true, report a caught Exception on the main thread, and then clear the AtomicBoolean b. Any
 * other kind hands the list to every listener in d.
 */
package app.audio;

import app.audio.task.TaskRunnable;
import app.util.MultiRoleHolder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** 媒体列表管理器任务：按 kind 分发。 */
public final class ManagerTask implements Runnable {
    public final ArrayList list;
    public final int kind;
    public final com.bumptech.glide.manager.s_2 manager;

    public ManagerTask(com.bumptech.glide.manager.s_2 manager, ArrayList list, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                com.bumptech.glide.manager.s_2 mgr = this.manager;
                try {
                    com.bumptech.glide.manager.s_2.d(mgr, list, false);
                } catch (Exception e) {
                    // On failure, c picks the follow-up: either a TaskRunnable with 26, or a
                    // MediaNotifyTask of kind 1 whose null item reaches each listener's
                    // onItemRemoved.
                    if (mgr.c) {
                        MultiRoleHolder.getInstance()
                                .postToMainThread(new TaskRunnable(mgr, 26));
                    } else {
                        MultiRoleHolder.getInstance().postToMainThread(new MediaNotifyTask(mgr, null, 1));
                    }
                }
                ((AtomicBoolean) mgr.b).set(false);
                break;
            case 1:
                com.bumptech.glide.manager.s_2 mgr2 = this.manager;
                try {
                    com.bumptech.glide.manager.s_2.d(mgr2, list, true);
                } catch (Exception e) {
                    if (mgr2.c) {
                        MultiRoleHolder.getInstance()
                                .postToMainThread(new TaskRunnable(mgr2, 26));
                    } else {
                        MultiRoleHolder.getInstance().postToMainThread(new MediaNotifyTask(mgr2, null, 1));
                    }
                }
                ((AtomicBoolean) mgr2.b).set(false);
                break;
            default:
                com.bumptech.glide.manager.s_2 self = this.manager;
                for (MediaListListener l : (ArrayList<MediaListListener>) self.d) {
                    // Each listener receives the same list object, on this task's thread.
                    l.onItemsAdded(this.list);
                }
                break;
        }
    }
}
