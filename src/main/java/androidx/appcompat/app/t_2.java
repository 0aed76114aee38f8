package androidx.appcompat.app;

import android.app.NotificationChannel;

/**
 * App code under a shrunk name: silences the render notification channel.
 */
public final class t_2 {

    private t_2() {
    }

    public static void n(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
