/*
 * Turns gestures on a MixerTrackView into mixer actions. A long press starts dragging the track,
 * and a single tap toggles which audio the mixer activity has selected. Both handlers write the
 * view's public fields directly.
 */
package com.prisario.videoconvert.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import app.audio.MixerManager;

import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.entity.MixerAudio;

public final class MixerTrackGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MixerTrackView track;

    public MixerTrackGestureListener(MixerTrackView view) {
        this.track = view;
    }

    /**
     * Starts a drag. targetTrackIndex begins at the track's own index, and the view is dimmed and
     * brought to the front so it draws above its siblings while it moves.
     */
    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        MixerTrackView view = this.track;
        view.dragging = true;
        view.targetTrackIndex = view.trackIndex;
        view.setPressed(true);
        view.setAlpha(0.5f);
        view.bringToFront();
        ViewParent parent = view.getParent();
        // Stops ancestors from intercepting the following move events, which would otherwise take
        // over the gesture.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Playback is paused only when a callback is attached.
        if (view.positionListener != null) {
            MixerManager.getInstance().pause();
        }
        view.invalidate();
    }

    /**
     * Tapping a checked track passes null to selectAudio, and tapping an unchecked one passes its
     * audio. The callback must be an AudioMixerActivity or the cast throws.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        MixerTrackView view = this.track;
        MixerTrackCallback mixerTrackCallback = view.positionListener;
        if (mixerTrackCallback != null) {
            MixerAudio mixerAudio;
            if (view.checked) {
                mixerAudio = null;
            } else {
                mixerAudio = view.audio;
            }
            ((AudioMixerActivity) mixerTrackCallback).selectAudio(mixerAudio);
        }
        return true;
    }
}
