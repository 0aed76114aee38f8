/*
 * Process-wide singleton holding update-check state: the AppUpdateHelper, references to the main
 * and settings activities, and lastCheckTime. UpdateCheckTask uses lastCheckTime as a token to
 * tell a live check from a stale one. As a lifecycle listener, it drops an activity reference when
 * an event of type 6 arrives for that activity, so the fields stop pointing at it.
 */
package app.update;

import android.content.Context;

import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.SettingActivity;

import app.util.ActivityEvent;
import app.util.LifecycleEventListener;

import mergemodel.AppWallManager;

import ui.dialog.BaseDialog;

public final class UpdateManager implements LifecycleEventListener {
    public final AppUpdateHelper updateHelper;
    public MainActivity mainActivity;
    public SettingActivity settingActivity;
    public SettingActivity savedSettingActivity;
    public SettingActivity displayedActivity;
    public UpdateManager(){
        this.updateHelper = new AppUpdateHelper();
        this.prefs = new AppWallManager("prisario_app_update");
        this.isChecking = false;
        this.isUpdating = false;
    }


    public static volatile UpdateManager instance;
    public static UpdateManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onActivityEvent(ActivityEvent lifecycleEvent) {
        if (lifecycleEvent.eventType == 6) {
            Context context = lifecycleEvent.context;
            if (context == this.mainActivity) {
                this.mainActivity = null;
            } else {
                SettingActivity settingActivity1 = this.settingActivity;
                // The settings activity's dialogs are dismissed before its reference and
                // displayedActivity are cleared.
                if (context == settingActivity1) {
                    BaseDialog.dismissForActivity(settingActivity1);
                    this.settingActivity = null;
                    this.displayedActivity = null;
                } else if (context == this.savedSettingActivity) {
                    this.savedSettingActivity = null;
                }
            }

        }
    }

    /**
     * 0 means no check is in flight; otherwise it holds the elapsed-realtime start of the current
     * check.
     */
    public long lastCheckTime = 0;
    public boolean isChecking;
    public boolean isUpdating;
    public final AppWallManager prefs;
}
