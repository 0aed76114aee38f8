/*
 * Plays a playlist of MediaItems one after another on two VolumePlayers and maps each item onto
 * one combined timeline. mixMode 0 plays items straight through, mode 1 adds overlapMs between
 * neighbouring items, and mode 2 overlaps them by overlapMs for a crossfade. setMixMode or
 * setPlaylist rebuilds the total length and the Position ranges at the item boundaries, then
 * prepares item 0. playItem and playNext then walk the list and keep elapsedMs at the current
 * item's timeline start.
 */
package app.audio;

import android.os.Looper;

import app.gift.Dispatcher;
import app.model.Position;
import app.util.TimeFormatUtils;

import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public final class MixController {
    public Dispatcher activityRef;
    public int totalDurationMs;
    public final Object lock = new Object();
    public final ArrayList items = new ArrayList();
    /**
     * Stays -1 until setPlaylist's playNext advances it to 0.
     */
    public int currentIndex = -1;
    public int elapsedMs = 0;
    public int pendingOffset = 0;
    public final VolumePlayer trackA;
    public final VolumePlayer trackB;
    public int mixCount = 0;
    public int mixMode = 0;
    public int overlapMs = 0;
    public int progressIntervalMs = 0;
    public Timer progressTimer = null;
    public ProgressTimerTask progressTask = null;
    public VolumePlayer activeTrack;
    /**
     * One [x, y) range for each boundary between items, rebuilt by setPlaylist only when mixMode
     * is not 0.
     */
    public ArrayList overlaps;
    public final androidx.media.i_2 progressHandler = new androidx.media.i_2(this, android.os.Looper.getMainLooper(), 4);

    public MixController() {
        VolumePlayer volumePlayer = new VolumePlayer();
        this.trackA = volumePlayer;
        VolumePlayer volumePlayer2 = new VolumePlayer();
        this.trackB = volumePlayer2;
        volumePlayer.crossfader = this;
        volumePlayer2.crossfader = this;
    }

    /**
     * True when time falls inside any [x, y) range; false when no ranges were built.
     */
    public final boolean isInOverlap(int time) {
        ArrayList positions = this.overlaps;
        if (positions != null) {
            Iterator iterator = positions.iterator();
            while (iterator.hasNext()) {
                Position pos = (Position) iterator.next();
                if (time < pos.y && time >= pos.x) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In mode 2, while the active track's timeline time lies inside an overlap, both tracks must
     * be playing; outside an overlap only the active track counts. Other modes check trackA alone.
     */
    public final boolean isMixPlaying() {
        VolumePlayer playerA = this.trackA;
        if (this.mixMode == 2) {
            VolumePlayer player = this.activeTrack;
            boolean inOverlap;
            if (player != null && player.isReady()) {
                int time = this.activeTrack.getCurrentPosition() + this.elapsedMs;
                inOverlap = isInOverlap(time);
            } else {
                inOverlap = false;
            }
            if (inOverlap) {
                return playerA.isPlaying() && this.trackB.isPlaying();
            }
            return this.activeTrack.isPlaying();
        }
        return playerA.isPlaying();
    }

    /**
     * Mode 1 shows the caller's flag as given; other modes recompute it. Does nothing without a
     * dispatcher.
     */
    public final void updatePlayButton(boolean playing) {
        Dispatcher dispatcher = this.activityRef;
        if (dispatcher != null) {
            boolean state = playing;
            if (this.mixMode != 1) {
                state = isMixPlaying();
            }
            ((AudioMergeActivity) dispatcher.target).playPauseButton.setSelected(state);
        }
    }

    /**
     * elapsedMs is the sum of the durations of all earlier items, each followed by +overlapMs in
     * mode 1 or -overlapMs in mode 2. For items of 10000, 8000 and 6000 ms with a 2000 ms overlap
     * in mode 2, index 2 starts at 8000 + 6000 = 14000.
     */
    public final void playItem(int index, boolean startPlaying, int offset, VolumePlayer player) {
        ArrayList list;
        this.currentIndex = index;
        this.elapsedMs = 0;
        index--;
        if (index >= 0) {
            list = this.items;
            if (index < list.size()) {
                for (int i = 0; i <= index; i++) {
                    this.elapsedMs += ((MediaItem) list.get(i)).duration;
                    if (i < list.size() - 1) {
                        int mixMode = this.mixMode;
                        if (mixMode == 1) {
                            this.elapsedMs += this.overlapMs;
                        } else if (mixMode == 2) {
                            this.elapsedMs -= this.overlapMs;
                        }
                    }
                }
            }
        }
        list = this.items;
        MediaItem item = (MediaItem) list.get(this.currentIndex);
        // Once prepared the player starts offset ms into the item (the crossfade overlap).
        player.prepare(item, startPlaying, () -> player.seek(offset));
        // The item's volume is used as it is unless the player's volume is below 1; then the two
        // multiply, so 0.8 and 0.5 give 0.4.
        float gain = item.volume;
        float adjustedGain = player.volume;
        float finalGain = adjustedGain >= 1.0F ? gain : gain * adjustedGain;
        player.applyVolume(finalGain);
    }

    /**
     * Past the last item it wraps to 0, seeks the player to offset and forces startPlaying off, so
     * playback stops after the last item. An empty list is a no-op.
     */
    public final void playNext(boolean startPlaying, VolumePlayer player, int offset) {
        if (!this.items.isEmpty()) {
            int newIndex = this.currentIndex + 1;
            this.currentIndex = newIndex;
            if (newIndex >= this.items.size()) {
                this.currentIndex = 0;
                startPlaying = false;
                player.seek(offset);
            }
            playItem(this.currentIndex, startPlaying, offset, player);
        }
    }

    /**
     * Same sum as in playItem over the items before index, without changing currentIndex or any
     * player; an out-of-range index leaves 0.
     */
    public final void updateElapsedTo(int index) {
        ArrayList list;
        this.elapsedMs = 0;
        if (index >= 0) {
            list = this.items;
            if (index < list.size()) {
                for (int i = 0; i < index; i++) {
                    this.elapsedMs += ((MediaItem) list.get(i)).duration;
                    if (i < this.items.size() - 1) {
                        int mixMode = this.mixMode;
                        if (mixMode == 1) {
                            this.elapsedMs += this.overlapMs;
                        } else if (mixMode == 2) {
                            this.elapsedMs -= this.overlapMs;
                        }
                    }
                }
            }
        }
    }

    /**
     * With items of 10000, 8000 and 6000 ms and a 2000 ms overlap, mode 2 gives the ranges [8000,
     * 10000) and [14000, 16000) and a total of 20000. Mode 1 gives [10000, 12000) and [20000,
     * 22000) and a total of 28000. It ends with item 0 prepared but not started on trackA.
     */
    public final void setPlaylist(ArrayList list, boolean clear) {
        stopProgressTimer();
        VolumePlayer volumePlayer = this.trackA;
        volumePlayer.resetPlayer(true);
        this.trackB.resetPlayer(true);
        if (clear) {
            this.items.clear();
        }
        if (list != null) {
            this.items.addAll(list);
        }
        this.totalDurationMs = 0;
        if (this.mixMode != 0) {
            this.overlaps = new ArrayList(Math.max(0, this.items.size() - 1));
        }
        for (int i = 0; i < this.items.size(); i++) {
            this.totalDurationMs += ((MediaItem) this.items.get(i)).duration;
            if (i < this.items.size() - 1) {
                Position position = new Position();
                int mixMode = this.mixMode;
                if (mixMode == 1) {
                    position.x = this.totalDurationMs;
                    this.totalDurationMs += this.overlapMs;
                    position.y = this.totalDurationMs;
                    this.overlaps.add(i, position);
                } else if (mixMode == 2) {
                    position.y = this.totalDurationMs;
                    this.totalDurationMs -= this.overlapMs;
                    position.x = this.totalDurationMs;
                    this.overlaps.add(i, position);
                }
            }
        }
        this.elapsedMs = 0;
        this.currentIndex = -1;
        this.activeTrack = volumePlayer;
        playNext(false, volumePlayer, 0);
    }

    /**
     * The seconds value becomes milliseconds for both overlapMs and the timer interval. The fade
     * length is set on the tracks only in mode 2. The current list is then rebuilt, and the seek
     * bar and time labels are reset.
     */
    public final void setMixMode(float timeInSeconds, int mode) {
        this.mixMode = mode;
        float fadeMs = timeInSeconds * 1000.0F;
        this.overlapMs = (int) fadeMs;
        this.progressIntervalMs = this.overlapMs;
        if (mode == 2) {
            this.trackA.fadeLength = fadeMs;
            this.trackB.fadeLength = fadeMs;
        }

        this.setPlaylist(null, false);
        Dispatcher dispatcher = this.activityRef;
        if (dispatcher != null) {
            AudioMergeActivity activity = (AudioMergeActivity)dispatcher.target;
            activity.seekBar.setMax(activity.mergePlayer.totalDurationMs);
            activity.seekBar.setProgress(0);
            activity.currentTimeView.setText(TimeFormatUtils.formatDuration(0L));
            activity.durationView.setText(TimeFormatUtils.formatDuration(activity.mergePlayer.totalDurationMs));
        }
    }

    public final void startProgressTimer() {
        this.progressTimer = new Timer();
        this.progressTask = new ProgressTimerTask(this);
        // Ticks every overlapMs, capped at 100 ms: a 2000 ms overlap ticks every 100 ms and a 50
        // ms overlap every 50 ms.
        long interval = (long)(this.progressIntervalMs >= 100 ? 100 : this.progressIntervalMs);
        this.progressTimer.schedule(this.progressTask, interval, interval);
    }

    /**
     * Acts only when a timer exists; after cancelling it, the play button is refreshed with false.
     */
    public final void stopProgressTimer() {
        Timer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
            this.progressTimer = null;
            this.updatePlayButton(false);
        }

    }

}
