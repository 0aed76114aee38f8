package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * The API 26 calls of RenderService: starting it in the foreground and the notification channel
 * of background renders.
 */
public final class CompatHelper {
    public static final String CHANNEL_ID = "background_render_channel_id";

    private CompatHelper() {
    }

    public static void startForegroundService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    /**
     * Low importance: the progress shows without sound or a heads-up.
     */
    public static NotificationChannel newChannel() {
        return new NotificationChannel(CHANNEL_ID, "Background render", NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setShowBadge(false);
    }

    public static void registerChannel(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
