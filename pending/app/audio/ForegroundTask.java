package app.audio;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.work.impl.foreground.SystemForegroundService;

import activity.ResizableActivity;
import app.audio.util.MixerHelper;
import foreground.ForegroundApi29;
import foreground.ForegroundApi31;

import com.prisario.videoconvert.entity.MixerAudio;

/**
 * One Runnable with three jobs chosen by kind. In kind 0, notificationId and foregroundType hold
 * two plain ints.
 */
public final class ForegroundTask implements Runnable {
    public final Parcelable payload;
    public final Object target;
    public final int foregroundType;
    public final int notificationId;
    public final int kind;

    public ForegroundTask(SystemForegroundService target, int notificationId, Notification payload, int foregroundType) {
        this.foregroundType = foregroundType;
        this.target = target;
        this.notificationId = notificationId;
        this.payload = payload;
        this.kind = 1;
    }

    /**
     * The first int is stored in notificationId and the second in foregroundType.
     */
    public ForegroundTask(MixerManager target, MixerAudio payload, int volumeA, int volumeB) {
        this.payload = payload;
        this.notificationId = volumeA;
        this.foregroundType = volumeB;
        this.target = target;
        this.kind = 0;
    }

    public ForegroundTask(ResizableActivity target, int notificationId, int foregroundType, Bundle payload) {
        this.target = target;
        this.notificationId = notificationId;
        this.foregroundType = foregroundType;
        this.payload = payload;
        this.kind = 2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MixerAudio audio = (MixerAudio)this.payload;
                MixerHelper.applyVolume(audio);
                MixerManager manager = (MixerManager)this.target;
                // If the first value has reached the second, the manager seeks to the second.
                // Otherwise a fade starts from the first.
                if (this.notificationId >= this.foregroundType) {
                    manager.seekTo(this.foregroundType, false);
                } else {
                    MixerHelper.startFade(manager.player.streamId, audio, this.notificationId);
                }
                break;
            case 1:
                int apiLevel = Build.VERSION.SDK_INT;
                int serviceType = this.foregroundType;
                Notification notification = (Notification)this.payload;
                int notificationId = this.notificationId;
                SystemForegroundService service = (SystemForegroundService)this.target;
                // The two-argument startForeground used below API 29 takes no service type, so the
                // type is passed only from API 29 on.
                if (apiLevel >= 31) {
                    ForegroundApi31.startForeground(service, notificationId, notification, serviceType);
                } else if (apiLevel >= 29) {
                    ForegroundApi29.startForeground(service, notificationId, notification, serviceType);
                } else {
                    service.startForeground(notificationId, notification);
                }
                break;
            default:
                ResizableActivity activity = (ResizableActivity)this.target;
                // Forwards the stored ints and Bundle to the activity's resize callback.
                activity.callbacks.onActivityResized(this.notificationId, this.foregroundType, (Bundle)this.payload);
                break;
        }
    }
}
