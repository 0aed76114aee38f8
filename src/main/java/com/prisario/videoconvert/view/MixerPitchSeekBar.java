/*
 * Seek bar that fills only the span between a reference position (getSignProgress) and the current
 * progress, so values on either side of that point show as a bar growing from it. updateBounds
 * recomputes that span in progressRect, and drawProgress paints the progress layer into it instead
 * of the full bounds. Drags are mapped straight from x to progress, mirrored for right-to-left
 * layouts.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.AppUtils;

public class MixerPitchSeekBar extends MySeekBar {
    public final Rect progressRect = new Rect();
    /**
     * Translucent fill for the halo around the thumb while pressed.
     */
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MixerPitchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0x30ffffff);
    }

    @Override
    public final void drawProgress(Canvas canvas) {
        if (pressed) {
            // Halo center is the middle of thumbRect, with a radius of half the view height.
            int left = (thumbRect.left + thumbRect.right) / 2;
            int top = (thumbRect.top + thumbRect.bottom) / 2;
            canvas.drawCircle(left, top, getHeight() / 2f, highlightPaint);
        }

        Drawable progress = drawable;
        if (progress == null) {
            return;
        }

        Rect bounds = this.bounds;
        // A drawable that is not a layer list has no separate progress layer, so it is drawn
        // across the whole track.
        if (!(progress instanceof LayerDrawable)) {
            progress.setBounds(bounds);
            progress.draw(canvas);
            return;
        }

        LayerDrawable ld = (LayerDrawable) progress;
        Drawable background = ld.findDrawableByLayerId(android.R.id.background);
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        Drawable activeFrame = ld.findDrawableByLayerId(android.R.id.progress);
        if (activeFrame != null && progressRect.width() > 0) {
            activeFrame.setState(isEnabled() ? AppUtils.stateEnabled : AppUtils.stateDisabled);
            Drawable fillDrawable = activeFrame;
            // A ClipDrawable clips its content by level from one edge, so its inner drawable is
            // drawn directly into progressRect, which can start at the reference point.
            if (fillDrawable instanceof ClipDrawable) {
                Drawable clipContent = ((ClipDrawable) fillDrawable).getDrawable();
                if (clipContent != null) {
                    fillDrawable = clipContent;
                }
            }
            fillDrawable.setBounds(progressRect);
            fillDrawable.draw(canvas);
        }
    }

    @Override
    public final void updateBounds(int width, int height) {
        super.updateBounds(width, height);
        progressRect.set(bounds);
        // With no range or no width the span is made zero wide, and drawProgress then skips the
        // fill.
        if (maxProgress <= 0 || bounds.width() <= 0) {
            progressRect.right = progressRect.left;
            return;
        }
        int signProgress = getSignProgress();
        // An out-of-range reference point falls back to the middle of the range.
        if (signProgress < 0 || signProgress > maxProgress) {
            signProgress = maxProgress / 2;
        }
        float prog = getProgress() / (float) maxProgress;
        float sign = signProgress / (float) maxProgress;
        if (LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
            prog = 1f - prog;
            sign = 1f - sign;
        }
        // Example: bounds left 0 and width 200, max 100, progress 30 and reference 50 give edges
        // 60 and 100, so the fill covers 60..100. The edges are ordered so left never exceeds
        // right.
        int progEdge = Math.round(bounds.left + bounds.width() * prog);
        int signEdge = Math.round(bounds.left + bounds.width() * sign);
        if (progEdge < signEdge) {
            progressRect.left = progEdge;
            progressRect.right = signEdge;
        } else {
            progressRect.left = signEdge;
            progressRect.right = progEdge;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only drags while pressed are handled here; every other event goes to the base class.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || !pressed) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        Rect rect = bounds;
        int width = rect.width();
        // With no width or range the move is consumed without a change.
        if (width <= 0 || maxProgress <= 0) {
            return true;
        }
        float p = (x - rect.left) / width;
        if (LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
            p = 1f - p;
        }
        if (p < 0f) {
            p = 0f;
        } else if (p > 1f) {
            p = 1f;
        }
        // x is mapped to a fraction of the track, flipped under right-to-left, clamped to 0..1 and
        // scaled to maxProgress.
        setProgress(Math.round(p * maxProgress), true);
        return true;
    }
}
