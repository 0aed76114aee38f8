/*
 * Seek bar that marks one "sign" progress value with a dot, snaps the thumb onto it when the thumb
 * comes within touchThreshold pixels, and draws a halo behind the thumb while pressed. A
 * signProgress of -1, the default, or any value outside 0..maxProgress hides the dot and turns off
 * snapping.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.util.AppUtils;
import com.prisario.music.view.SeekBar;

public class MySeekBar extends SeekBar {

    public int halfHeight;
    public final int touchThreshold;
    public int signProgress = -1;
    public final Paint signPaint;
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setStyle(Style.FILL);
        shadowPaint.setColor(0x30FFFFFF);
        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        signPaint.setStyle(Style.FILL);
        signPaint.setColor(-1);
        touchThreshold = AppUtils.dpToPx(context, 8);
    }

    @Override
    public void drawThumb(Canvas canvas) {
        // The halo's radius is half the view height, and it is drawn before super so the thumb
        // appears on top of it.
        if (pressed) {
            canvas.save();
            canvas.drawCircle((thumbRect.left + thumbRect.right) / 2,
                    (thumbRect.top + thumbRect.bottom) / 2,
                    halfHeight,
                    shadowPaint);
            canvas.restore();
        }
        super.drawThumb(canvas);
    }

    public int getSignProgress() {
        return signProgress;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateBounds(w, h);
        // halfHeight follows the new height, after updateBounds.
        halfHeight = h / 2;
    }

    public void setShadowColor(int shadowColor) {
        if (shadowPaint != null) {
            shadowPaint.setColor(shadowColor);
        }
    }

    public void setSignColor(int signColor) {
        if (signPaint != null) {
            signPaint.setColor(signColor);
        }
    }

    public void setSignProgress(int signProgress) {
        this.signProgress = signProgress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (isEnabled()) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                int currentProgress = getProgress();
                // The check runs after super has handled the event, so getProgress already
                // reflects the touch. The distance in pixels is the progress gap × track length /
                // maxProgress in integer maths. With max 100, length 400 and sign 50, a progress
                // of 49 is 4 px away and snaps under an 8 px threshold; 48 is 8 px away and does
                // not.
                if (signProgress >= 0 && signProgress <= maxProgress && maxProgress > 0) {
                    int size = vertical ? bounds.height() : bounds.width();
                    if (size > 0) {
                        // snap to the sign when the thumb is close enough to it
                        if (Math.abs(currentProgress - signProgress) * size / maxProgress < touchThreshold && currentProgress != signProgress) {
                            setProgress(signProgress, true);
                        }
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public void drawProgress(Canvas canvas) {
        if (signProgress >= 0 && signProgress <= maxProgress && maxProgress > 0) {
            float progress = (signProgress * 1.0f) / maxProgress;
            int layoutDirection = getLayoutDirection();
            // Layout direction 1 is right-to-left, so horizontal bars mirror the dot's position.
            if (1 == layoutDirection && !vertical) {
                progress = 1.0f - progress;
            }
            float cx = vertical ? bounds.centerX() : bounds.left + (bounds.width() * progress);
            // Vertical bars count progress upward from the bottom edge.
            float cy = vertical ? bounds.bottom - (bounds.height() * progress) : bounds.centerY();
            int size = vertical ? bounds.width() : bounds.height();
            // The radius is two thirds of the track's cross size, 20 px on a track 30 px thick;
            // the dot is drawn before super, so the progress paints over it.
            float radius = size * 2.0f / 3;
            canvas.drawCircle(cx, cy, radius, signPaint);
        }
        super.drawProgress(canvas);
    }
}
