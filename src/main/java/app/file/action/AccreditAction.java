/*
 * Runs one of two actions on an ActivityAccredit, chosen by the id given at construction: id 0
 * asks the system to let the user pick a document tree, and every other id leaves the screen
 * through onBackPressed.
 */
package app.file.action;

import android.content.Intent;

import com.prisario.file.dialog.ActivityAccredit;

public final class AccreditAction implements Runnable {
    public AccreditAction(ActivityAccredit activityAccredit, int id) {
        this.action = id;
        this.activity = activityAccredit;
    }

    @Override
    public final void run() {
        ActivityAccredit activityAccredit = this.activity;
        switch (this.action) {
            case 0:
                // Throws NullPointerException here, outside the try, when no activity was
                // supplied.
                activityAccredit.getClass();
                try {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // The picked tree comes back to the activity's result callback under request
                    // code 110; a launch that throws is only logged.
                    activityAccredit.startActivityForResult(intent, 110);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                activityAccredit.onBackPressed();
                return;
        }
    }

    public final int action;
    public final ActivityAccredit activity;
}
