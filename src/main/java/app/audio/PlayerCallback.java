/*
 * Routes player listener events to one of two targets chosen by kind. With kind 0 the target is a
 * VolumePlayer, and its MixController hears about completion, play state and progress. With any
 * other kind the target is a MergeOptionsFragment whose selection follows the playback position.
 * Error and media-item-changed events are ignored for both kinds.
 */
package app.audio;

import app.common.MediaItemListener;
import app.gift.Dispatcher;
import com.prisario.videoconvert.entity.MediaItem;
import convert.controller.MergeOptionsFragment;

import java.util.ArrayList;

public final class PlayerCallback implements MediaItemListener {
    public final int kind;
    public final Object target;

    public PlayerCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPlaybackComplete() {
        // For a mix, the action on completion depends on mixMode. In mode 0, trackA is always
        // restarted from 0. In mode 2, trackA restarts only when the last item is current and
        // neither track is playing. In mode 1, trackA restarts at the last item (e.g. index 2 of 3
        // items); otherwise only the progress timer is restarted.
        switch (this.kind) {
            case 0:
                MixController mixController = ((VolumePlayer) this.target).crossfader;
                if (mixController != null) {
                    int mixMode = mixController.mixMode;
                    VolumePlayer volumePlayer = mixController.trackA;
                    if (mixMode == 0) {
                        mixController.playNext(true, volumePlayer, 0);
                        return;
                    }
                    ArrayList arrayList = mixController.items;
                    if (mixMode == 2) {
                        if (mixController.currentIndex == arrayList.size() - 1 && !volumePlayer.isPlaying() && !mixController.trackB.isPlaying()) {
                            mixController.activeTrack = volumePlayer;
                            mixController.playNext(true, volumePlayer, 0);
                            return;
                        }
                        return;
                    }
                    if (mixMode == 1) {
                        if (mixController.currentIndex == arrayList.size() - 1) {
                            mixController.playNext(true, volumePlayer, 0);
                            return;
                        } else {
                            mixController.stopProgressTimer();
                            mixController.startProgressTimer();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                ((MergeOptionsFragment) this.target).syncSelectionToProgress(0);
                return;
        }
    }

    @Override
    public final void onPlaybackError(int type) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        switch (this.kind) {
            case 0:
                MixController mixController = ((VolumePlayer) this.target).crossfader;
                if (mixController != null) {
                    mixController.updatePlayButton(isPlaying);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProgressChanged2(int duration, int currentPosition) {
        switch (this.kind) {
            case 0:
                VolumePlayer volumePlayer = (VolumePlayer) this.target;
                MixController mixController = volumePlayer.crossfader;
                if (mixController != null) {
                    Dispatcher dispatcher = mixController.activityRef;
                    // Only the active track's progress reaches the dispatcher, so during a
                    // crossfade the outgoing track does not move the progress display.
                    if (dispatcher != null && volumePlayer == mixController.activeTrack) {
                        dispatcher.updateProgress(currentPosition);
                        return;
                    }
                    return;
                }
                return;
            default:
                ((MergeOptionsFragment) this.target).syncSelectionToProgress(currentPosition);
                return;
        }
    }
}
