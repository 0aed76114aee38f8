/*
 * Scrollable timeline whose horizontal scroll offset stands for a playback time: scaleWidth pixels
 * equal one step of MixerHelper.stepAt(zoomLevel) seconds. While the user drags or flings,
 * onScrollChanged updates currentTime and the time text. The seek on MixerManager is deferred
 * until finishSeek runs, after the finger is up and the fling has been quiet for 80 ms. seekTo
 * scrolls from code and clears the scrolling flag so that this scroll is not read back as user
 * input. The listener is cast to AudioMixerActivity for its time text, add button and split state.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.libUtil.TimeUtils;

import app.audio.MixerManager;
import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;
import app.model.MixerAudioList;

import media.video.to.mp3.convert.R;

public class MixerSeekBar extends HorizontalScrollView {

    /**
     * Pixel width of one scale step, taken from the same dimension as the time scale view.
     */
    public final int scaleWidth;
    public int duration;
    public int currentTime;
    public int zoomLevel = 3;

    /**
     * touching, flinging and seekPending together decide when finishSeek may commit. scrolling
     * limits time updates to scrolls that follow a touch.
     */
    public boolean touching;
    public boolean flinging;
    public boolean scrolling;
    public boolean seekPending;

    public TouchListener seekListener;

    /**
     * Runs once no scroll change has come for 80 ms during a fling, and treats the fling as over.
     */
    public final Runnable seekRunnable = () -> {
        flinging = false;
        finishSeek();
    };

    public MixerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleWidth = context.getResources().getDimensionPixelSize(R.dimen.mixer_time_scale_width);
    }

    // Commits the pending seek once neither a touch nor a fling is in progress.
    public final void finishSeek() {
        if (!seekPending || touching || flinging) {
            return;
        }
        seekPending = false;
        TouchListener listener = seekListener;
        if (listener != null) {
            int time = currentTime;
            AudioMixerActivity activity = (AudioMixerActivity) listener;
            MixerManager mixerManager = MixerManager.getInstance();
            // After seeking, the add button is enabled if some track is empty, or if the selected
            // audio's track has nothing at this time.
            mixerManager.seekTo(time, false);
            View addButton = activity.addAudioView;
            MixerAudio audio = activity.selectedAudio;
            MixerAudioList[] mixerTracks = mixerManager.tracks;
            boolean enabled = MediaUtils.findEmptyTrack(mixerTracks) != null;
            if (!enabled) {
                MixerAudioList track = MediaUtils.findTrackOf(mixerTracks, audio);
                if (track != null) {
                    enabled = !MediaUtils.hasMixerAudioAt(track, time);
                }
            }
            AudioMixerActivity.setViewEnabledWithAlpha(addButton, enabled);
            activity.updateSplitState(mixerManager, time);
        }
    }

    /**
     * force re-scrolls even when the time is unchanged, as needed after a zoom change.
     */
    public final void seekTo(int time, boolean force) {
        if (currentTime != time || force) {
            this.currentTime = time;
            scrolling = false;
            // Time to offset: stepAt 1 gives 1000 ms per step, so with scaleWidth 100 a time of
            // 2500 scrolls to 250. The long product keeps scaleWidth*time from overflowing int.
            float tickMs = MixerHelper.stepAt(zoomLevel) * 1000f;
            int offset = (int) ((long) this.scaleWidth * time / tickMs);
            scrollTo(offset, 0);
            TouchListener listener = seekListener;
            if (listener != null) {
                int t = currentTime;
                AudioMixerActivity activity = (AudioMixerActivity) listener;
                activity.curTimeText.setText(TimeUtils.timeFormatPlus(t));
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scrolling = true;
            // A touch during a fling commits the fling's seek at once. This must run before
            // touching is set, or finishSeek would return early.
            if (flinging) {
                flinging = false;
                removeCallbacks(seekRunnable);
                finishSeek();
            }
            touching = true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // A lift that starts a fling waits for the fling's quiet period instead of seeking
            // right away.
            if (flinging) {
                removeCallbacks(seekRunnable);
                postDelayed(seekRunnable, 80L);
            } else {
                finishSeek();
            }
        }
        return handled;
    }

    @Override
    public final void fling(int velocityX) {
        super.fling(velocityX);
        // A zero velocity starts no fling, so nothing is scheduled.
        if (velocityX != 0) {
            flinging = true;
            removeCallbacks(seekRunnable);
            postDelayed(seekRunnable, 80L);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops a pending commit so it does not run after the view is detached.
        removeCallbacks(seekRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (!scrolling) {
            return;
        }
        // Offset to time, clamped to 0..duration: tickMs 1000, scaleWidth 100 and scrollX 250 give
        // 2500.
        float tickMs = MixerHelper.stepAt(zoomLevel) * 1000f;
        int time = (int) (tickMs * scrollX / scaleWidth);
        time = Math.max(0, Math.min(duration, time));
        currentTime = time;
        // A seek is marked pending only for user motion and only when there is a listener to
        // commit it.
        if ((touching || flinging) && !seekPending && seekListener != null) {
            seekPending = true;
        }
        TouchListener listener = seekListener;
        if (listener != null) {
            AudioMixerActivity activity = (AudioMixerActivity) listener;
            activity.curTimeText.setText(TimeUtils.timeFormatPlus(time));
        }
        // Each fling step pushes the commit back, so it runs 80 ms after the last scroll change.
        if (flinging) {
            removeCallbacks(seekRunnable);
            postDelayed(seekRunnable, 80L);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnSeekBarChangeListener(TouchListener listener) {
        this.seekListener = listener;
    }

    public void setZoomLevel(int level) {
        this.zoomLevel = level;
        // Re-scrolls so the same time stays under the view at the new scale.
        seekTo(currentTime, true);
    }
}
