package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seekbar.SeekBarListener;

/**
 * Seek bar drawn by hand: a track of lineWidth thickness across bounds, filled up to the progress,
 * and a round thumb in thumbRect. Subclasses replace drawProgress, drawThumb or updateBounds.
 * <p>
 * The listener hears onTrackingStopped() when a touch goes down (its users keep the parent from
 * taking the drag there), onProgressChanged for every change, and onStartTrackingTouch(this) when
 * the touch is released, where its users apply the value (seek the player, set the speed).
 */
public class SeekBar extends View {
    public int maxProgress = 100;
    public int progress;
    public boolean vertical;
    public boolean pressed;
    public float lineWidth;
    /** Progress drawable: a LayerDrawable with background and progress layers, or one drawable. */
    public Drawable drawable;
    /** The track. */
    public final Rect bounds = new Rect();
    public final Rect thumbRect = new Rect();
    public final Rect fillRect = new Rect();
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int thumbSize;
    public SeekBarListener listener;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 4 * density;
        thumbSize = Math.round(14 * density);
        trackPaint.setColor(0x4DFFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return maxProgress;
    }

    public void setMax(int max) {
        if (max <= 0 || max == maxProgress) {
            return;
        }
        maxProgress = max;
        if (progress > max) {
            progress = max;
        }
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..max and tells the listener, also when set from code, so labels that follow the
     * bar show the first value too.
     */
    public void setProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        updateBounds(getWidth(), getHeight());
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgressDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    /** Fraction of the track the progress covers, mirrored in right-to-left layouts. */
    public final float fraction() {
        float f = maxProgress > 0 ? progress / (float) maxProgress : 0f;
        if (!vertical && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            f = 1f - f;
        }
        return f;
    }

    /** Lays out the track and the thumb for a view of width by height. */
    public void updateBounds(int width, int height) {
        int size = Math.min(thumbSize, vertical ? width : height);
        int half = size / 2;
        int line = Math.max(1, Math.round(lineWidth));
        float f = fraction();
        if (!vertical) {
            int cy = (getPaddingTop() + height - getPaddingBottom()) / 2;
            bounds.set(getPaddingLeft() + half, cy - line / 2, Math.max(getPaddingLeft() + half, width - getPaddingRight() - half), cy - line / 2 + line);
            int cx = Math.round(bounds.left + bounds.width() * f);
            thumbRect.set(cx - half, cy - half, cx - half + size, cy - half + size);
        } else {
            int cx = (getPaddingLeft() + width - getPaddingRight()) / 2;
            bounds.set(cx - line / 2, getPaddingTop() + half, cx - line / 2 + line, Math.max(getPaddingTop() + half, height - getPaddingBottom() - half));
            int cy = Math.round(bounds.bottom - bounds.height() * f);
            thumbRect.set(cx - half, cy - half, cx - half + size, cy - half + size);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateBounds(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawProgress(canvas);
        drawThumb(canvas);
    }

    /** Draws the track and the filled part up to the thumb. */
    public void drawProgress(Canvas canvas) {
        fillRect.set(bounds);
        int center = vertical ? thumbRect.centerY() : thumbRect.centerX();
        if (vertical) {
            fillRect.top = center;
        } else if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            fillRect.left = center;
        } else {
            fillRect.right = center;
        }
        Drawable d = drawable;
        if (d == null) {
            canvas.drawRect(bounds, trackPaint);
            canvas.drawRect(fillRect, progressPaint);
            return;
        }
        if (!(d instanceof LayerDrawable)) {
            d.setBounds(fillRect);
            d.draw(canvas);
            return;
        }
        LayerDrawable layers = (LayerDrawable) d;
        Drawable background = layers.findDrawableByLayerId(android.R.id.background);
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        Drawable fill = layers.findDrawableByLayerId(android.R.id.progress);
        if (fill instanceof ClipDrawable && ((ClipDrawable) fill).getDrawable() != null) {
            fill = ((ClipDrawable) fill).getDrawable();
        }
        if (fill != null && !fillRect.isEmpty()) {
            fill.setBounds(fillRect);
            fill.draw(canvas);
        }
    }

    public void drawThumb(Canvas canvas) {
        canvas.drawCircle(thumbRect.exactCenterX(), thumbRect.exactCenterY(), thumbRect.width() / 2f, thumbPaint);
    }

    /** Moves the progress to the touch point, as a fraction of the track. */
    public final void seekTo(float x, float y) {
        float f;
        if (vertical) {
            f = bounds.height() > 0 ? (bounds.bottom - y) / bounds.height() : 0f;
        } else {
            f = bounds.width() > 0 ? (x - bounds.left) / bounds.width() : 0f;
            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                f = 1f - f;
            }
        }
        f = Math.max(0f, Math.min(1f, f));
        int value = Math.round(f * maxProgress);
        if (value != progress) {
            setProgress(value, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (listener != null) {
                    listener.onTrackingStopped();
                }
                seekTo(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    seekTo(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
