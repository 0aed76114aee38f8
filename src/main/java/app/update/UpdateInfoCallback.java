/*
 * Callback that receives the AppUpdateInfo produced by an update check.
 */
package app.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;

public interface UpdateInfoCallback {
    void checkUpdateInfo(AppUpdateInfo appUpdateInfo);
}
