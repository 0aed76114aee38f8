/*
 * Runnable that performs one action on MainActivity, picked by the code fixed at construction: 0
 * replays the wall view's own stored animation, 1 starts ContactsActivity, and anything else calls
 * AndroidUtil.end with the activity.
 */
package app.convert.ui;

import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.view.AppWallView;
import com.lb.library.AndroidUtil;

public final class ActivityActionTask implements Runnable {
    public final int action;

    public final MainActivity activity;

    public ActivityActionTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                AppWallView appWallView = activity.wallView;
                appWallView.startAnimation(appWallView.animation);
                return;
            case 1:
                AndroidUtil.start(activity, ContactsActivity.class);
                return;
            // Any code other than 0 or 1, negatives included, ends up here.
            default:
                AndroidUtil.end(activity);
        }
    }
}
