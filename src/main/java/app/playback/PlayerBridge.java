package app.playback;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.player.FadingPlaybackController;
import app.audio2.MediaPlayerFragment;
import app.common.MediaItemListener;
import app.player.CompatUtils;
import app.util.MultiRoleHolder;
import java.util.ArrayList;
import java.util.Iterator;
import player.VideoPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The process-wide bridge to the video preview player: player is the FadingPlaybackController,
 * listeners the MediaItemListeners told of item changes, currentItem the item shown and callback
 * the MediaPlayerFragment showing it. (The action-mode callback wrapper and the event channel
 * the shrinker merged into this class are left out: nothing uses them.)
 */
public final class PlayerBridge {
    public static volatile PlayerBridge instance;
    public Object player;
    public Object listeners;
    public Object currentItem;
    public Object callback;

    /**
     * Double-checked creation on a volatile field, so other threads see the instance fully built.
     * Only listeners is set here, to an empty list.
     */
    public static PlayerBridge getInstance() {
        if (instance == null) {
            synchronized (PlayerBridge.class) {
                if (instance == null) {
                    PlayerBridge holder = new PlayerBridge();
                    holder.listeners = new ArrayList<>();
                    instance = holder;
                }
            }
        }

        return instance;
    }

    public void notifyMediaItem() {
        // Listener calls run only on the main thread. From any other thread this reposts itself as
        // MediaTask action 0.
        if (CompatUtils.isMainThread()) {
            Iterator iterator = ((ArrayList) listeners).iterator();
            while (iterator.hasNext()) {
                ((MediaItemListener) iterator.next()).onMediaItemChanged((MediaItem) currentItem);
            }

            return;
        }

        MultiRoleHolder.getInstance().postToMainThread(new MediaTask(this, 0));
    }

    public void pause() {
        CompatUtils.getIoExecutor().execute(new MediaTask(this, 2));
    }

    public void seekTo(int progress) {
        CompatUtils.getIoExecutor().execute(new SeekTask(this, progress, 0));
    }

    public void setClipRange(double v, double v1) {
        VideoPlayer player = (FadingPlaybackController) this.player;

        if (player != null) {
            // Seconds are scaled to milliseconds before the cast: v = 2.7 gives 2700.
            player.videoWidth = (int) (v * 1000);
            player.videoHeight = (int) (v1 * 1000);
        }
    }

    /**
     * When a fragment is attached, the item's trimStart is updated and the current fade mode is
     * applied again.
     */
    public void setStartPosition(int v) {
        FadingPlaybackController controller = (FadingPlaybackController) player;
        if (controller != null) {
            controller.fadeOffset = v;
            MediaPlayerFragment fragment = (MediaPlayerFragment) this.callback;
            if (fragment != null) {
                int fadeMode = controller.fadeMode;
                fragment.mediaItem.trimStart = v;
                fragment.setPlayMode(fadeMode);
            }
        }
    }

    public void setEndPosition(int v) {
        FadingPlaybackController controller = (FadingPlaybackController) player;
        if (controller != null) {
            controller.totalDuration = v;

            MediaPlayerFragment fragment = (MediaPlayerFragment) callback;
            if (fragment != null) {
                int fadeMode = controller.fadeMode;
                fragment.mediaItem.trimEnd = v;
                fragment.setPlayMode(fadeMode);
            }
        }
    }

    public void setSpeed(float speed) {
        VideoPlayer controller = (FadingPlaybackController) player;
        if (controller != null) {
            // Negative speeds become 1.0. Zero is passed through unchanged.
            if (speed < 0.0F) {
                speed = 1.0F;
            }
            // Same rule as PlaybackManager.setSpeed: the speed applies at once only while prepared
            // and playing; otherwise it is marked pending.
            if (controller.isPrepared() && controller.isPlaying()) {
                IjkMediaPlayer mediaPlayer = controller.playerHolder.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(speed);
                }
            } else {
                controller.speedPending = true;
            }
            controller.playbackSpeed = speed;
        }
    }
}
