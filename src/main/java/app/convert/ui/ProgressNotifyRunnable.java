/*
 * Decides how to leave the audio extraction progress screen. Type 0 first checks the notification
 * permission. If the permission is granted it moves on; if the stored flag says it was denied
 * forever it opens the notification settings; otherwise it asks for the permission with request
 * code 1000. Any other type moves on at once.
 */
package app.convert.ui;

import androidx.work.t_2;

import app.audio.util.ConfigStore;
import app.audio.util.MediaUtils;
import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;

public final class ProgressNotifyRunnable implements Runnable {
    public final int type;
    public final VideoConvertAudioExProgressActivity activity;

    public ProgressNotifyRunnable(VideoConvertAudioExProgressActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoConvertAudioExProgressActivity activity = this.activity;
        switch (this.type) {
            case 0:
                if (t_2.hasPermissions(activity, "android.permission.POST_NOTIFICATIONS")) {
                    activity.openNextScreen();
                } else if (ConfigStore.getInstance().getBoolean("key_notification_permission_denied_forever", false)) {
                    // In this branch and the request branch, openNextScreen is not called here.
                    MediaUtils.openNotificationSettings(activity);
                } else {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
                }
                break;
            default:
                {
                    activity.openNextScreen();
                    break;
                }
        }
    }
}
