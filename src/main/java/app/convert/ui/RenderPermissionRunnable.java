/*
 * Continues from the audio render screen: mode 0 first deals with the notification permission, and
 * any other mode calls openPreviewOrMain at once.
 */
package app.convert.ui;

import com.prisario.videoconvert.activity.AudioRenderActivity;

import app.audio.util.ConfigStore;
import app.audio.util.MediaUtils;

public final class RenderPermissionRunnable implements Runnable {
    public final int mode;
    public final AudioRenderActivity activity;

    public RenderPermissionRunnable(AudioRenderActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AudioRenderActivity activity = this.activity;
        switch (mode) {
            case 0: {
                ConfigStore configStore = ConfigStore.getInstance();
                // With the permission held, the screen moves on. If the stored denied-forever flag
                // (false by default) is set, the notification settings are opened rather than
                // asking again. Otherwise the permission is requested with code 1000, so the
                // answer reaches the activity's permission result callback under that code.
                if (androidx.work.t_2.hasPermissions(activity, "android.permission.POST_NOTIFICATIONS")) {
                    activity.openPreviewOrMain();
                } else if (configStore.getBoolean("key_notification_permission_denied_forever", false)) {
                    MediaUtils.openNotificationSettings(activity);
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
                }
                return;
            }
            default: {
                activity.openPreviewOrMain();
                return;
            }
        }
    }
}
