/*
 * Draws a horizontal track with two thumbs that mark a fade-in point and a fade-out point between
 * 0 and duration, and lets the user drag them. onSizeChanged lays out trackRect, and timeToX,
 * updateFromX and onDraw all depend on it to convert between times and x positions. A touch picks
 * the nearer thumb, and each move goes through updateFromX, which clamps that thumb so fadeInPos
 * never passes fadeOutPos. Each change is reported to the listener, which is cast to
 * MixerFadeDialog, and the view is redrawn. getFadeOut gives the fade-out as a length measured
 * back from the end, not as a position.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.MixerFadeDialog;
import app.convert.store.AttrGroups;
import app.util.AppUtils;

public class MixerFadeSeekBar extends View {

    /**
     * Which thumb the current gesture moves; DRAG_NONE also covers the case where the thumb is not
     * yet chosen.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_FADE_IN = 1;
    private static final int DRAG_FADE_OUT = 2;

    /**
     * Bar bounds, already inset by thumbRadius on each side; both time conversions measure against
     * this rect.
     */
    public final RectF trackRect = new RectF();
    /**
     * Reused by onDraw for the filled span, so no rect is allocated during drawing.
     */
    public final RectF scratchRect = new RectF();

    public final Paint fillPaint;
    public final Paint pressPaint;
    public final int barHeight;
    public int backgroundColor = 0x33ffffff;
    public int progressColor = 0xff00b4ff;
    public int thumbColor = 0xffffffff;

    public float thumbRadius;
    public float pressRadius;
    public int dragMode = DRAG_NONE;
    /**
     * Set when a touch starts on coincident thumbs; the first horizontal move then picks the
     * thumb.
     */
    public boolean dragPending;
    public float lastTouchX;
    public int duration;
    /**
     * Thumb positions, in the same units as duration; fadeInPos <= fadeOutPos is kept by
     * updateFromX.
     */
    public int fadeInPos;
    public int fadeOutPos;

    public ScrollListener fadeListener;

    public MixerFadeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute slots are read by index (0 background, 1 progress, 3 thumb, 2 bar height); the
        // array must be recycled after use.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrGroups.mixerFadeSeekBar);
        backgroundColor = a.getColor(0, 0x33ffffff);
        progressColor = a.getColor(1, 0xff00b4ff);
        thumbColor = a.getColor(3, 0xffffffff);
        barHeight = a.getDimensionPixelSize(2, AppUtils.dpToPx(context, 2f));
        a.recycle();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        pressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressPaint.setStyle(Paint.Style.FILL);
        pressPaint.setColor(0x30ffffff);
    }

    /**
     * Maps a time linearly onto the track: left 20, width 200, duration 10000 and time 2500 give
     * 20 + 200*2500/10000 = 70. With no duration or no width, every time maps to the left edge.
     */
    public final float timeToX(int timeMs) {
        final RectF rect = trackRect;
        final float trackWidth = rect.width();
        if (duration <= 0 || trackWidth <= 0f) {
            return rect.left;
        }
        return rect.left + trackWidth * timeMs / duration;
    }

    /**
     * Turns a touch x into a time and moves the dragged thumb to it, clamped to the allowed range.
     */
    public final void updateFromX(float x) {
        final RectF rect = trackRect;
        final float trackWidth = rect.width();
        final int time;
        if (duration > 0 && trackWidth > 0f) {
            // Fraction along the track, clamped to 0..1: x 120, left 20, width 200 gives 0.5, so
            // with duration 10000 the time is 5000.
            float p = (x - rect.left) / trackWidth;
            if (p < 0f) {
                p = 0f;
            } else if (p > 1f) {
                p = 1f;
            }
            time = Math.round(p * duration);
        } else {
            time = 0;
        }
        if (dragMode == DRAG_FADE_IN) {
            // The fade-in thumb is held between 0 and the fade-out thumb.
            int min = Math.max(0, Math.min(time, fadeOutPos));
            // If nothing changed, the method returns before the listener call and the redraw.
            if (min == fadeInPos) {
                return;
            }
            fadeInPos = min;
        } else if (dragMode == DRAG_FADE_OUT) {
            // The fade-out thumb is held between the fade-in thumb and duration.
            int max = Math.max(fadeInPos, Math.min(time, duration));
            if (max == fadeOutPos) {
                return;
            }
            fadeOutPos = max;
        } else {
            return;
        }
        // Labels are refreshed on every move; this call differs from the one at touch end only in
        // its last flag.
        ScrollListener listener = fadeListener;
        if (listener != null) {
            ((MixerFadeDialog) listener).updateFadeLabels(getFadeIn(), getFadeOut(), true, false);
        }
        invalidate();
    }

    public int getDuration() {
        return duration;
    }

    public int getFadeIn() {
        return fadeInPos;
    }

    /**
     * Length of the fade-out counted from the end: duration 10000 with the thumb at 8000 gives
     * 2000.
     */
    public int getFadeOut() {
        return duration - fadeOutPos;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final RectF rect = trackRect;
        // An empty rect means the view was too narrow after thumb insets, so nothing is drawn.
        if (rect.isEmpty()) {
            return;
        }
        float radius = rect.height() / 2f;
        Paint paint = fillPaint;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

        final int duration = this.duration;
        final int thumbColor = this.thumbColor;
        final int progressColor = this.progressColor;
        final RectF tmp = scratchRect;
        // Without a duration, the whole track is shown filled with a thumb at each end, since no
        // positions can be mapped.
        if (duration <= 0) {
            tmp.set(rect);
            paint.setColor(progressColor);
            canvas.drawRoundRect(tmp, radius, radius, paint);
            float cy = rect.centerY();
            paint.setColor(thumbColor);
            canvas.drawCircle(rect.left, cy, thumbRadius, paint);
            canvas.drawCircle(rect.right, cy, thumbRadius, paint);
            return;
        }

        float fadeX = timeToX(fadeInPos);
        float outX = timeToX(fadeOutPos);
        // Filled span between the thumbs, skipped when they meet.
        if (fadeX < outX) {
            tmp.set(fadeX, rect.top, outX, rect.bottom);
            paint.setColor(progressColor);
            canvas.drawRoundRect(tmp, radius, radius, paint);
        }

        float cy = rect.centerY();
        // The translucent press halo is drawn first so the dragged thumb paints over it.
        if (isPressed()) {
            int mode = dragMode;
            if (mode == DRAG_FADE_IN) {
                canvas.drawCircle(fadeX, cy, pressRadius, pressPaint);
            } else if (mode == DRAG_FADE_OUT) {
                canvas.drawCircle(outX, cy, pressRadius, pressPaint);
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(fadeX, cy, thumbRadius, paint);
        // A second thumb at the same x would only overdraw the first.
        if (outX != fadeX) {
            canvas.drawCircle(outX, cy, thumbRadius, paint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The halo fills the full view height, while the thumb fits inside the vertical padding.
        pressRadius = h / 2f;
        int thumbHeight = Math.max(0, h - getPaddingTop() - getPaddingBottom());
        thumbRadius = thumbHeight / 2f;
        // Center of the padded area: h 40, top 4, bottom 8 gives (40+4-8)/2 = 18, which equals 4 +
        // 28/2.
        float cy = (h + getPaddingTop() - getPaddingBottom()) / 2f;
        float half = barHeight / 2f;
        // Track ends are inset by the thumb radius so thumbs at 0 and duration are not clipped.
        float left = getPaddingLeft() + thumbRadius;
        float right = w - getPaddingRight() - thumbRadius;
        // Keeps the width from going negative; the rect then stays empty and onDraw skips.
        if (right < left) {
            right = left;
        }
        trackRect.set(left, cy - half, right, cy + half);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and so takes no part in the gesture.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                // When both thumbs coincide, the first move decides which one is dragged.
                dragPending = fadeInPos == fadeOutPos;
                setPressed(true);
                ScrollListener listener = fadeListener;
                if (listener != null) {
                    // Stops the dialog's container from intercepting the drag while a thumb is
                    // held.
                    ViewGroup parent = ((MixerFadeDialog) listener).container;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragPending) {
                    dragMode = DRAG_NONE;
                } else {
                    // The nearer thumb wins, and a tie goes to fade-in. The thumb jumps straight
                    // to the touch point.
                    dragMode = Math.abs(x - timeToX(fadeInPos)) <= Math.abs(x - timeToX(fadeOutPos))
                            ? DRAG_FADE_IN
                            : DRAG_FADE_OUT;
                    updateFromX(x);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With coincident thumbs, moving right picks fade-out and moving left picks
                // fade-in. Either thumb can then leave the other, which the clamps would block if
                // the wrong thumb were chosen. A move with dx 0 leaves the choice open.
                if (dragMode == DRAG_NONE && dragPending) {
                    float dx = x - lastTouchX;
                    if (dx > 0f) {
                        dragMode = DRAG_FADE_OUT;
                    } else if (dx < 0f) {
                        dragMode = DRAG_FADE_IN;
                    }
                    if (dragMode != DRAG_NONE) {
                        dragPending = false;
                    }
                }
                if (dragMode != DRAG_NONE) {
                    updateFromX(x);
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP applies its final x; a cancel keeps the last position.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dragMode != DRAG_NONE) {
                    updateFromX(x);
                }
                dragMode = DRAG_NONE;
                dragPending = false;
                setPressed(false);
                invalidate();
                ScrollListener listener2 = fadeListener;
                // Releases the parent's interception and sends the final values with the last flag
                // set.
                if (listener2 != null) {
                    MixerFadeDialog fadeDialog = (MixerFadeDialog) listener2;
                    ViewGroup parent = fadeDialog.container;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    fadeDialog.updateFadeLabels(getFadeIn(), getFadeOut(), true, true);
                }
                break;
            default:
                break;
        }
        // The event is consumed so that later move and up events keep arriving.
        return true;
    }

    public void setOnFadeChangeListener(ScrollListener listener) {
        fadeListener = listener;
    }
}
