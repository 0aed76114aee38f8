/*
 * Runs one manual update check from the settings screen, and also serves as a delayed player
 * message. A type-0 task uses its creation time as a token, stores it in
 * UpdateManager.lastCheckTime and schedules itself as a 5-second timeout. Results and timeouts act
 * only while the token still matches, so a newer check or a dismissal leaves older ones without
 * effect. Results are held until at least 2 seconds have passed, then end in a toast or the Play
 * update flow. A type-1 task instead sends message 106 to the player's handler when run.
 */
package app.update;

import android.os.SystemClock;

import androidx.recyclerview.widget.y_2;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.util.AppUtils;
import app.util.MultiRoleHolder;

import media.video.to.mp3.convert.R;

import player.PlayerController;

import ui.dialog.BaseDialog;

public final class UpdateCheckTask implements UpdateInfoCallback, Runnable {
    public final long createdTime;
    public final Object state;
    public final int type;

    public UpdateCheckTask(UpdateManager manager) {
        this.type = 0;
        this.state = manager;
        this.createdTime = SystemClock.elapsedRealtime();
        manager.lastCheckTime = this.createdTime;
        MultiRoleHolder.getInstance().postToMainThreadDelayed(this, 5000L);
    }

    public void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        UpdateManager manager = (UpdateManager) state;
        if (manager.lastCheckTime != createdTime) {
            return;
        }
        if (manager.settingActivity == null) {
            return;
        }
        BaseDialog.dismissForActivity(manager.settingActivity);
        if (appUpdateInfo == null) {
            AppUtils.showShortToast(manager.settingActivity, R.string.app_update_not_available);
            return;
        }

        // Determine update type allowed
        int updateType = -1;
        // Flexible (0) is preferred over immediate (1); -1 means neither is allowed.
        if (appUpdateInfo.isUpdateTypeAllowed(0)) {
            updateType = 0;
        } else if (appUpdateInfo.isUpdateTypeAllowed(1)) {
            updateType = 1;
        }

        // Install status 4 (INSTALLED) or availability 1 (UPDATE_NOT_AVAILABLE) both mean there is
        // nothing to offer.
        if (appUpdateInfo.installStatus() == 4 || appUpdateInfo.updateAvailability() == 1 || updateType == -1) {
            AppUtils.showShortToast(manager.settingActivity, R.string.app_update_not_available);
            return;
        }

        if (appUpdateInfo.installStatus() == 2) {
            AppUtils.showShortToast(manager.settingActivity, R.string.app_update_downloading);
            return;
        }

        AppUpdateHelper helper = manager.updateHelper;

        boolean isUpdate = false;
        // A downloaded update (status 11) only needs completeUpdate; otherwise the flow starts
        // with request code 1059. A false return or any exception shows the install-failed toast.
        if (appUpdateInfo.installStatus() == 11) {
            try {
                helper.getManager().completeUpdate();
                isUpdate = true;
            } catch (Exception e) {
            }
        } else {
            try {
                isUpdate = helper.getManager().startUpdateFlowForResult(appUpdateInfo, updateType, manager.settingActivity, 1059);
            } catch (Exception e) {
            }
        }

        if (!isUpdate) {
            AppUtils.showShortToast(manager.settingActivity, R.string.update_install_failed);
        }

    }

    public UpdateCheckTask(PlayerController controller, long time) {
        this.type = 1;
        this.state = controller;
        this.createdTime = time;
    }

    /**
     * Cancels the pending timeout first. This assumes a type-0 task, since state is cast to
     * UpdateManager.
     */
    @Override
    public final void checkUpdateInfo(final AppUpdateInfo appUpdateInfo) {
        MultiRoleHolder.getInstance().removeFromMainThread(this);
        UpdateManager manager = (UpdateManager) state;
        if (manager.lastCheckTime != createdTime) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - createdTime;
        // Example: a result after 500 ms is posted again after 1500 ms, wrapped in a y_2 built
        // from this task and the info; a result after 2500 ms is handled at once.
        long remaining = 2000L - elapsed;
        if (remaining > 0L) {
            MultiRoleHolder.getInstance().postToMainThreadDelayed(new y_2(24, this, appUpdateInfo), remaining);
        } else {
            handleUpdateInfo(appUpdateInfo);
        }
    }

    @Override
    public final void run() {
        Object b = state;
        switch (type) {
            case 0:
                UpdateManager manager = (UpdateManager) b;
                // The timeout fired without a result, so the check ends and reports no update.
                // A changed token means the check already ended or was replaced.
                if (manager.lastCheckTime == createdTime) {
                    manager.lastCheckTime = 0L;
                    BaseDialog.dismissAll();
                    AppUtils.showShortToast(manager.settingActivity, R.string.app_update_not_available);
                }
                break;
            default:
                // Type 1 sends message 106 carrying createdTime, and is skipped when the
                // controller has no handler.
                PlayerController ref = (PlayerController) b;
                if (PlayerController.getHandler(ref) != null) {
                    PlayerController.getHandler(ref).obtainMessage(106, Long.valueOf(createdTime)).sendToTarget();
                }
                break;
        }
    }
}
