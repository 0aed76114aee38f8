package app.audio;

import android.os.Parcelable;

import app.audio.util.MixerHelper;

import com.prisario.videoconvert.entity.MixerAudio;

/**
 * One Runnable whose kind chose one of three jobs. In kind 0, notificationId and foregroundType hold
 * two plain ints. Kinds 1 (WorkManager's foreground service start) and 2 (a browser tab resize
 * callback) were library code merged here by the shrinker and are left to the libraries.
 */
public final class ForegroundTask implements Runnable {
    public final Parcelable payload;
    public final Object target;
    public final int foregroundType;
    public final int notificationId;
    public final int kind;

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
                    MixerHelper.startFade(manager.player.handle, audio, this.notificationId);
                }
                break;
        }
    }
}
