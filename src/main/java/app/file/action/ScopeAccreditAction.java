/*
 * Runs one of two actions on an ActivityScopeAccredit, chosen by the action number: 0 opens the
 * system screen where the user grants this app access to all files, and any other value closes the
 * activity with finish().
 */
package app.file.action;

import android.content.Intent;
import android.net.Uri;

import com.prisario.file.dialog.ActivityScopeAccredit;

import file.operation.OperationRunner;

public final class ScopeAccreditAction implements Runnable {

    public ScopeAccreditAction(ActivityScopeAccredit activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityScopeAccredit activityScopeAccredit = this.activity;
        switch (this.action) {
            case 0:
                activityScopeAccredit.getClass();
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    // The package: URI points the settings screen at this app's own package name.
                    intent.setData(Uri.parse("package:" + activityScopeAccredit.getPackageName()));
                    // The outcome reaches the activity under request code 111; if the launch
                    // throws, it is only logged.
                    activityScopeAccredit.startActivityForResult(intent, 111);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                OperationRunner.findById(activityScopeAccredit.operationId);
                activityScopeAccredit.finish();
                return;
        }
    }

    public final int action;
    public final ActivityScopeAccredit activity;
}
