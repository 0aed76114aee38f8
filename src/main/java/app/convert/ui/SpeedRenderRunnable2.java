/*
 * Decides how the speed render screen moves on. Type 0 goes next only when the notification
 * permission is held. If the permission was recorded as denied forever it opens the notification
 * settings instead; otherwise it requests the permission with code 1000 and does not go next here.
 * Any other type calls goNext directly.
 */
package app.convert.ui;

import androidx.work.t_2;

import app.audio.util.ConfigStore;
import app.audio.util.MediaUtils;
import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;

public final class SpeedRenderRunnable2 implements Runnable {
    public final int type;
    public final AudioSpeedRenderActivity activity;

    public SpeedRenderRunnable2(AudioSpeedRenderActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                if (t_2.hasPermissions(this.activity, "android.permission.POST_NOTIFICATIONS")) {
                    this.activity.goNext();
                } else if (ConfigStore.getInstance().getBoolean("key_notification_permission_denied_forever", false)) {
                    MediaUtils.openNotificationSettings(this.activity);
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1000);
                }
                break;
            default:
                this.activity.goNext();
                break;
        }
    }
}
