/*
 * Connects the app to the Play in-app update API. getManager lazily creates one AppUpdateManager
 * and registers this object as its install-state listener, so onStateUpdate receives progress for
 * updates started through that manager. checkForUpdate requests the current AppUpdateInfo and
 * routes success and failure to the given callback through Dispatcher and FailureDispatcher.
 */
package app.update;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import app.gift.Dispatcher;
import app.media4.FailureDispatcher;
import app.util.ActivityTracker;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public final class AppUpdateHelper implements InstallStateUpdatedListener {

    @Override
    public final void onStateUpdate(InstallState instance) {
        Application application;
        // Status 11 is InstallStatus.DOWNLOADED, so a finished download is installed at once. The
        // other handled statuses only show a toast, and only when the tracker has an application.
        if (instance.installStatus() == 11) {
            this.appUpdateManager.completeUpdate();
        } else if (instance.installStatus() == 1) {
            application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showShortToast(application, R.string.app_update_pending);
            }
        } else if (instance.installStatus() == 2) {
            application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showShortToast(application, R.string.app_update_downloading);
            }
        } else if (instance.installStatus() == 0) {
            application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showShortToast(application, R.string.app_update_download_failed);
            }
        }
        else if (instance.installStatus() == 5) {
            application = ActivityTracker.getInstance().getApplication();
            if (application != null) {
                AppUtils.showShortToast(application, R.string.update_install_failed);
            }
        }
    }

    public final AppUpdateManager getManager() {
        // Creation and listener registration happen once; later calls return the same manager.
        if (this.appUpdateManager == null) {
            this.appUpdateManager = AppUpdateManagerFactory.create(ActivityTracker.getInstance().getApplication());
            this.appUpdateManager.registerListener(this);
        }
        return this.appUpdateManager;
    }

    public final void checkForUpdate(UpdateInfoCallback checkUpdateCallback) {
        // Nothing here waits for the task; the callback runs when one of the two listeners fires.
        Task task = getManager().getAppUpdateInfo();
        Dispatcher dispatcher = new Dispatcher(checkUpdateCallback, 8);
        task.addOnSuccessListener(dispatcher);
        FailureDispatcher onFailureListener = new FailureDispatcher(checkUpdateCallback, 8);
        task.addOnFailureListener(onFailureListener);
    }

    public AppUpdateManager appUpdateManager;
}
