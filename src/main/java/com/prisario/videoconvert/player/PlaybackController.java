/*
 * Drives a NewIjkPlayer over a list of MediaItems, either played one after another (layout 3) or,
 * for exactly two items, in layouts 1 and 2, where the longest item sets the duration. All mutable
 * state is guarded by lock, and listener callbacks are made outside it on the main thread. A data
 * source is only set once both a ready player and a surface exist. Because of this, playback
 * requested before attachSurface is deferred through pendingPlay. Seeks across item boundaries are
 * tracked with seekIndex, seekTarget and previousPosition so that stale player positions are not
 * reported while the player switches items. Handler message 1 carries the playing flag, and
 * message 2 carries the total duration and the current position.
 */
package com.prisario.videoconvert.player;

import android.view.Surface;
import android.view.View;

import app.playback.AudioFocusManager;
import app.common.MediaItemListener;
import app.common.PlaybackHandler;
import app.player.CompatUtils;
import app.util.AppUtils;
import app.util.MultiRoleHolder;

import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlaybackController extends PlaybackHandler implements PlayerEventListener {
    public final Object lock = new Object();
    /**
     * Raw list of MediaItem. Index i here matches index i of audioEnabled and of the data source
     * passed to the player.
     */
    public final ArrayList items = new ArrayList();
    public NewIjkPlayer player;
    public Surface surface;
    public int layoutMode = 3;
    public float videoProportion;
    public int viewportWidth;
    public int viewportHeight;
    public boolean ready;
    public boolean playing;
    public boolean pendingPlay;
    public boolean seeking;
    public boolean resetPending;
    public int position;
    public int seekTarget;
    public int previousPosition;
    /**
     * -1 means no cross-item seek is being tracked.
     */
    public int seekIndex = -1;
    public int duration;
    public boolean[] audioEnabled;

    public PlaybackController() {
        player = new NewIjkPlayer();
        player.setOnEventListener(this);
        ready = player.isReady();
        progressInterval = 200;
    }

    /**
     * Start offset of item index in layout 3. With durations [4000, 3000, 5000], index 2 gives
     * 7000. Layouts 1 and 2 return 0 because their items share the same timeline.
     */
    public static int sumDurationBefore(List list, int index, int layoutMode) {
        if (layoutMode == 1 || layoutMode == 2) {
            return 0;
        }
        int sum = 0;
        int end = Math.min(index, AppUtils.sizeOf(list));
        for (int i = 0; i < end; i++) {
            MediaItem item = (MediaItem) list.get(i);
            sum += item.duration;
        }
        return sum;
    }

    /**
     * Layout 3 sums the durations, so [4000, 3000, 5000] gives 12000. Layouts 1 and 2 take the
     * longest item, so [4000, 5000] gives 5000.
     */
    public static int computeDuration(List list, int layoutMode) {
        int size = AppUtils.sizeOf(list);
        if (size <= 0) {
            return 0;
        }
        if (layoutMode == 1 || layoutMode == 2) {
            int maxDuration = 0;
            for (int i = 0; i < size; i++) {
                int itemDuration = ((MediaItem) list.get(i)).duration;
                if (itemDuration > maxDuration) {
                    maxDuration = itemDuration;
                }
            }
            return maxDuration;
        }
        int total = 0;
        for (int i = 0; i < size; i++) {
            total += ((MediaItem) list.get(i)).duration;
        }
        return total;
    }

    /**
     * Copies the list under the lock, so later changes to the caller's list do not affect
     * playback. The layout is sanitized against the new count before the duration is computed.
     */
    public final void setPlaylist(int layoutMode, List items, boolean autoPlay) {
        MediaItem current;
        synchronized (lock) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            this.layoutMode = sanitizeLayout(layoutMode, AppUtils.sizeOf(this.items));
            this.duration = computeDuration(this.items, this.layoutMode);
            pendingPlay = autoPlay;
            updateDataSource();
            updateVProportion();
            current = getCurrentItem();
            if (pendingPlay && surface != null) {
                startPlayback();
            }
        }
        // Notified outside the lock, because listeners may call back into this controller.
        notifyItemChanged(current);
    }

    public final void setLayoutMode(int layoutMode) {
        MediaItem current;
        synchronized (lock) {
            layoutMode = sanitizeLayout(layoutMode, AppUtils.sizeOf(items));
            // An unchanged layout returns early and sends no notification.
            if (this.layoutMode == layoutMode) {
                return;
            }
            this.layoutMode = layoutMode;
            this.duration = computeDuration(items, layoutMode);
            // With no ready player, the new layout reaches the player later through
            // updateDataSource.
            if (player != null && player.isReady()) {
                player.setLayout(this.layoutMode);
            }
            current = getCurrentItem();
        }
        notifyItemChanged(current);
    }

    /**
     * Stored in any case. It is forwarded only to a ready player with a positive size, and
     * attachSurface forwards it again.
     */
    public final void setViewport(int width, int height) {
        synchronized (lock) {
            viewportWidth = width;
            viewportHeight = height;
            if (player != null && player.isReady() && viewportWidth > 0 && viewportHeight > 0) {
                player.setViewport(viewportWidth, viewportHeight);
            }
        }
    }

    /**
     * Callers hold lock. Without a surface the request is remembered in pendingPlay. A refused
     * audio focus request drops it without setting pendingPlay.
     */
    public final void startPlayback() {
        if (!ready || player == null || !player.isReady() || playing) {
            return;
        }
        if (surface == null) {
            pendingPlay = true;
            return;
        }
        if (!AudioFocusManager.getInstance().requestFocus()) {
            return;
        }
        player.play();
        playing = true;
        pendingPlay = false;
        // Drops any queued position update before announcing the playing state.
        handler.removeMessages(2);
        handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
    }

    public final void setAudioEnabled(String audioPath, boolean enabled) {
        synchronized (lock) {
            if (audioPath == null) {
                return;
            }
            int size = items.size();
            // Rebuilt when the item count changed. Flags at indexes still present are kept, and
            // new indexes default to enabled.
            if (audioEnabled == null || audioEnabled.length != size) {
                audioEnabled = createAudioEnabledArray();
            }
            for (int i = 0; i < size; i++) {
                MediaItem item = (MediaItem) items.get(i);
                // Every item sharing the same path gets the flag.
                if (audioPath.equals(item.dataPath)) {
                    audioEnabled[i] = enabled;
                }
            }
            if (player != null && player.isReady()) {
                player.setEnableAudio(audioPath, enabled);
            }
        }
    }

    public final void attachSurface(Surface surface, View currentView) {
        synchronized (lock) {
            this.surface = surface;
            if (player != null && player.isReady()) {
                player.attachSurface(surface, currentView);
            }
            if (viewportWidth > 0 && viewportHeight > 0 && player != null && player.isReady() && viewportWidth > 0 && viewportHeight > 0) {
                player.setViewport(viewportWidth, viewportHeight);
            }
            // The proportion and data source are sent now because both need a surface, and
            // playback needs the data source first.
            updateVProportion();
            updateDataSource();
            if (pendingPlay) {
                startPlayback();
            }
        }
    }

    public final void releaseSurface() {
        NewIjkPlayer currentPlayer;
        synchronized (lock) {
            surface = null;
            // The player reference is captured under the lock, but detachSurface runs outside it.
            currentPlayer = player != null && player.isReady() ? player : null;
        }
        if (currentPlayer != null) {
            currentPlayer.detachSurface();
        }
    }

    /**
     * The player is dropped and ready is cleared, so later start, seek and data-source calls
     * return early.
     */
    public final void releasePlayer() {
        synchronized (lock) {
            pausePlayer();
            if (player != null) {
                player.release();
                player = null;
            }
            surface = null;
            ready = false;
            playing = false;
            position = 0;
            seeking = false;
            seekIndex = -1;
            resetPending = false;
            handler.removeMessages(2);
            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        }
    }

    public final void refreshDuration() {
        MediaItem current;
        synchronized (lock) {
            if (!isPlayerReady()) {
                return;
            }
            long playerDuration = player.getDuration();
            // A non-positive player duration keeps the value computed from the items.
            if (playerDuration > 0) {
                duration = (int) playerDuration;
            }
            current = getCurrentItem();
        }
        notifyItemChanged(current);
    }

    /**
     * Callers hold lock. Message 1 with false is sent only if playback was actually running.
     */
    public final void pausePlayer() {
        if (player != null && playing) {
            player.pause();
            playing = false;
            handler.removeMessages(2);
            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        } else {
            playing = false;
        }
    }

    public final void stopPlayback() {
        synchronized (lock) {
            if (!isPlayerReady()) {
                return;
            }
            // A stop that arrives during a cross-item seek in layout 3 is ignored and sends no
            // completion callbacks.
            if (seeking && layoutMode == 3) {
                return;
            }
            resetPlayback();
        }
        if (CompatUtils.isMainThread()) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ((MediaItemListener) iterator.next()).onPlaybackComplete();
            }
        } else {
            MultiRoleHolder.getInstance().postToMainThread(() -> {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ((MediaItemListener) iterator.next()).onPlaybackComplete();
                }
            });
        }
    }

    public final void resetPlayback() {
        playing = false;
        position = 0;
        seeking = false;
        seekIndex = -1;
        // resetPending makes the next resumeSeek call only clear this flag and seeking, instead of
        // reading a position.
        resetPending = true;
        if (player != null && player.isReady()) {
            player.pause();
            player.seekTo(0L);
        }
        int totalDuration = Math.max(getTotalDuration(), 0);
        handler.removeMessages(2);
        handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        // The UI gets position 0 right away, without waiting for the seek.
        handler.obtainMessage(2, totalDuration, 0).sendToTarget();
    }

    public final void seekToPosition(int position) {
        synchronized (lock) {
            if (player == null || !player.isReady()) {
                return;
            }
            int totalDuration = getTotalDuration();
            // The position is clamped to 0 through total-1. With a total of 12000, 15000 becomes
            // 11999, and -5 becomes 0.
            if (totalDuration > 0 && position >= totalDuration) {
                position = totalDuration - 1;
            }
            if (position < 0) {
                position = 0;
            }
            // The old position is kept so that resolveSeekPosition can tell stale reports from the
            // new target.
            previousPosition = this.position;
            this.position = position;
            seekTarget = position;
            seeking = true;
            seekIndex = layoutMode == 3 ? findItemIndex(position) : -1;
            player.seekTo(position);
            handler.removeMessages(2);
            handler.obtainMessage(2, Math.max(totalDuration, 0), position).sendToTarget();
        }
    }

    public final boolean isPlayerReady() {
        synchronized (lock) {
            return ready && player != null && player.isReady();
        }
    }

    // Index of the item that contains the given position when items are played one after another
    public final int findItemIndex(int position) {
        List items = this.items;
        int size = AppUtils.sizeOf(items);
        if (size <= 0) {
            return 0;
        }
        if (position < 0) {
            position = 0;
        }
        for (int i = 0; i < size; i++) {
            int nextOffset = i + 1 < size ? sumDurationBefore(items, i + 1, 3) : Integer.MAX_VALUE;
            if (position < nextOffset) {
                return i;
            }
        }
        return size - 1;
    }

    public final void resumeSeek() {
        synchronized (lock) {
            if (resetPending) {
                resetPending = false;
                seeking = false;
                return;
            }
            if (!isPlayerReady()) {
                return;
            }
            // The position is resolved first, because resolveSeekPosition may clear seeking when
            // the player has reached the target item.
            int currentPosition = resolveSeekPosition((int) player.getPosition());
            if (seeking && layoutMode == 3) {
                return;
            }
            seeking = false;
            // A zero report leaves the stored position unchanged.
            if (currentPosition > 0) {
                position = currentPosition;
            }
            int totalDuration = Math.max(getTotalDuration(), 0);
            handler.removeMessages(2);
            handler.obtainMessage(2, totalDuration, Math.max(position, 0)).sendToTarget();
        }
    }

    // While a seek into another item is pending, keep reporting the sought position
    public final int resolveSeekPosition(int currentPosition) {
        if (layoutMode != 3 || seekIndex < 0) {
            return currentPosition;
        }
        int currentIndex = findItemIndex(currentPosition);
        if (currentIndex < seekIndex) {
            return position;
        }
        if (seeking && currentIndex > seekIndex) {
            return position;
        }
        // The player has moved beyond the sought item after the seek ended, so tracking stops.
        if (currentIndex > seekIndex) {
            seekIndex = -1;
            return currentPosition;
        }
        // Within the target item, a report nearer the old position than the target counts as
        // stale. Example with durations [4000, 3000, 5000]: previous 7500, target 11000, report
        // 7600. The distances are 100 and 3400, so 11000 is returned.
        if (seeking && previousPosition != seekTarget) {
            int previousDistance = Math.abs(currentPosition - previousPosition);
            int targetDistance = Math.abs(currentPosition - seekTarget);
            if (targetDistance > previousDistance) {
                return position;
            }
        }
        seeking = false;
        return currentPosition;
    }

    /**
     * Requires a ready player, a surface and a non-empty list. Otherwise nothing is sent, and
     * attachSurface or setPlaylist retries.
     */
    public final void updateDataSource() {
        if (player == null || !player.isReady() || surface == null) {
            return;
        }
        List currentItems = items;
        if (AppUtils.isCollectionEmpty(currentItems)) {
            return;
        }
        ArrayList<NewIjkPlayer.VideoIjkInfo> videoInfos = new ArrayList<>();
        boolean[] enabledFlags = createAudioEnabledArray();
        int index = 0;
        while (index < currentItems.size()) {
            MediaItem item = (MediaItem) currentItems.get(index);
            NewIjkPlayer.VideoIjkInfo videoInfo = new NewIjkPlayer.VideoIjkInfo(item.dataPath);
            videoInfo.enableAudio = enabledFlags[index];
            videoInfos.add(videoInfo);
            index++;
        }
        player.setDataSource(videoInfos, layoutMode);
    }

    public final void updateVProportion() {
        if (player != null && player.isReady()) {
            player.setVProportion(videoProportion);
        }
    }

    /**
     * The player's duration is used when positive. Otherwise the duration computed from the items
     * applies.
     */
    public final int getTotalDuration() {
        if (player == null || !player.isReady()) {
            return duration;
        }
        long playerDuration = player.getDuration();
        return playerDuration > 0 ? (int) playerDuration : duration;
    }

    /**
     * Returns the first item whatever the playhead is, or null for an empty list.
     */
    public final MediaItem getCurrentItem() {
        List currentItems = items;
        if (AppUtils.isCollectionEmpty(currentItems)) {
            return null;
        }
        return (MediaItem) currentItems.get(0);
    }

    /**
     * An index without a stored flag defaults to enabled.
     */
    public final boolean[] createAudioEnabledArray() {
        int size = items.size();
        boolean[] enabledFlags = new boolean[size];
        for (int i = 0; i < size; i++) {
            enabledFlags[i] = audioEnabled == null || i >= audioEnabled.length || audioEnabled[i];
        }
        return enabledFlags;
    }

    // Layouts 1 and 2 are only allowed for exactly two items
    public static int sanitizeLayout(int mode, int count) {
        // Mode 1 with three items, or mode 5 with two items, both become 3.
        if (count != 2) {
            return 3;
        }
        return mode != 1 && mode != 2 && mode != 3 ? 3 : mode;
    }

    public final void notifyItemChanged(MediaItem item) {
        if (CompatUtils.isMainThread()) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ((MediaItemListener) iterator.next()).onMediaItemChanged(item);
            }
        } else {
            // The call is re-posted to the main thread, where it runs the loop above.
            MultiRoleHolder.getInstance().postToMainThread(() -> notifyItemChanged(item));
        }
    }

    @Override
    public final int getPosition() {
        synchronized (lock) {
            if (player == null || !player.isReady()) {
                return duration;
            }
            long playerDuration = player.getDuration();
            return playerDuration > 0 ? (int) playerDuration : duration;
        }
    }

    @Override
    public final int getCurrentPosition() {
        synchronized (lock) {
            if (!ready || player == null || !player.isReady()) {
                // With no ready player, a pending layout-3 seek still reports its target, so the
                // UI does not jump to 0.
                if (seeking && layoutMode == 3) {
                    return Math.max(position, 0);
                }
                return 0;
            }
            int currentPosition = resolveSeekPosition((int) player.getPosition());
            // A zero report keeps the last known position. The position is then capped at the
            // total duration.
            if (currentPosition > 0) {
                position = currentPosition;
            }
            int totalDuration = getTotalDuration();
            if (totalDuration > 0 && position > totalDuration) {
                position = totalDuration;
            }
            return Math.max(position, 0);
        }
    }

    @Override
    public final boolean isPlaying() {
        synchronized (lock) {
            return ready && player != null && player.isReady() && playing;
        }
    }

    @Override
    public final void pause() {
        synchronized (lock) {
            pausePlayer();
        }
    }

    @Override
    public final void start() {
        synchronized (lock) {
            startPlayback();
        }
    }
}
