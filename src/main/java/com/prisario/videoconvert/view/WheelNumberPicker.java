/*
 * Vertical wheel picker for an integer range, drawn as text rows around a centred background
 * marker. The scroll position lives in offset, in pixels, where 0 centres minValue and each
 * further value adds one itemHeight; value is the integer the wheel is settling on. Releasing a
 * drag either flings through the OverScroller, springs back from overscroll or snaps to the
 * nearest row, and computeScroll feeds the scroller position into offset each frame until it
 * stops. User changes reach the listener; setter changes do not.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import app.dialog2.TimeSelectDialog;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import media.video.to.mp3.convert.R;

public class WheelNumberPicker extends View {

    public final OverScroller scroller;
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final int maxDiameter;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final Drawable background;
    public int minValue;
    public int maxValue;
    public int value;
    public TextProvider formatter;
    /**
     * Declared as PressableMarker, but every notification casts it to TimeSelectDialog, so a
     * listener of any other class throws ClassCastException on the first user change.
     */
    public PressableMarker onValueChangedListener;
    public VelocityTracker velocityTracker;
    public float offset;
    public float lastTouchY;
    /**
     * True while the scroller runs a snap or spring-back toward value, false during a fling;
     * computeScroll uses it to choose what happens when the scroller stops.
     */
    public boolean animating;
    /**
     * Set once a move passes touchSlop in the current gesture; cleared on up or cancel.
     */
    public boolean dragging;
    /**
     * Starts at 48dp, but onMeasure replaces it with a third of the measured height, at least 1.
     */
    public int itemHeight;

    public WheelNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelNumberPicker(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.8f);
        scroller = new OverScroller(context, interpolator);
        // Friction is raised to 2.75 times the system value, so flings stop sooner.
        scroller.setFriction(ViewConfiguration.getScrollFriction() * 2.75f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Flings need half the system minimum velocity but at least 50 px/s; the top speed is the
        // smaller of the system maximum and 3600dp per second.
        minFlingVelocity = Math.max(50, configuration.getScaledMinimumFlingVelocity() / 2);
        maxFlingVelocity = Math.min(configuration.getScaledMaximumFlingVelocity(), AppUtils.dpToPx(context, 3600F));
        itemHeight = AppUtils.dpToPx(context, 48F);
        maxDiameter = AppUtils.dpToPx(context, 56F);
        background = ContextCompat.getDrawable(context, R.drawable.bg_time_select_field);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, getResources().getDisplayMetrics());
        float selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20F, getResources().getDisplayMetrics());
        int color = ContextCompat.getColor(context, R.color.white);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(138);
        selectedTextPaint.setColor(color);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setTextSize(selectedTextSize);
        selectedTextPaint.setFakeBoldText(true);
        setWillNotDraw(false);
    }

    /**
     * Offset that centres maxValue; e.g. range 0 to 59 with 50px rows gives 2950. Never negative.
     */
    private float getMaxOffset() {
        return Math.max(0f, (float) (maxValue - minValue) * itemHeight);
    }

    /**
     * Furthest a drag or fling may pass either end: half a row, at least 1px.
     */
    private float getOverscrollMax() {
        return Math.max(1f, itemHeight * 0.5f);
    }

    /**
     * Picks the row nearest offset and animates there. With minValue 0 and 50px rows, offset 130
     * rounds to index 3, target offset 150, delta 20, duration 160 + min(200, 20*12/50 = 4) =
     * 164ms. value changes when the animation starts, not when it ends; the listener hears only
     * with notify set and a changed value.
     */
    private void settleToNearest(boolean notify) {
        int target;
        if (itemHeight <= 0) {
            target = minValue;
        } else {
            int index = Math.round(offset / itemHeight);
            target = clampValue(minValue + index);
        }
        float targetOffset = valueToOffset(target);
        int delta = Math.round(targetOffset - offset);
        if (delta == 0) {
            if (notify && target != value) {
                value = target;
                if (onValueChangedListener != null) {
                    ((TimeSelectDialog) onValueChangedListener).onPickerChanged(this);
                }
            } else {
                value = target;
            }
            animating = false;
            return;
        }
        int duration = 160 + Math.min(200, Math.abs(delta) * 12 / Math.max(1, itemHeight));
        animating = true;
        scroller.abortAnimation();
        scroller.startScroll(0, Math.round(offset), 0, delta, duration);
        if (target != value) {
            value = target;
            if (notify && onValueChangedListener != null) {
                ((TimeSelectDialog) onValueChangedListener).onPickerChanged(this);
            }
        }
        invalidate();
    }

    /**
     * Relies on minValue <= maxValue, which setMinValue and setMaxValue both keep.
     */
    public final int clampValue(int target) {
        if (target < minValue) {
            return minValue;
        }
        if (target > maxValue) {
            return maxValue;
        }
        return target;
    }

    public final boolean isOutOfBounds() {
        float max = getMaxOffset();
        return offset < 0f || offset > max;
    }

    /**
     * Moves straight to target with no animation and no listener call, cancelling any fling or
     * snap. The redraw is skipped when the value is unchanged, but offset is still re-synced.
     */
    public final void jumpToValue(int target) {
        target = clampValue(target);
        if (value == target) {
            scroller.abortAnimation();
            animating = false;
            offset = valueToOffset(value);
            return;
        }
        value = target;
        scroller.abortAnimation();
        animating = false;
        offset = valueToOffset(value);
        invalidate();
    }

    /**
     * Called by the framework during drawing; while the scroller is active each call copies its
     * position into offset and requests another frame.
     */
    @Override
    public final void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        offset = scroller.getCurrY();
        invalidate();
        if (!scroller.isFinished()) {
            return;
        }
        // A finished snap or spring-back lands exactly on value to drop rounding drift; a finished
        // fling still has to pick a row.
        if (animating) {
            animating = false;
            offset = valueToOffset(value);
            return;
        }
        if (isOutOfBounds()) {
            settleOutOfBounds();
        } else {
            settleToNearest(true);
        }
    }

    /**
     * Chooses the value from offset clamped into range, reports a change at once, then springs
     * back into 0 to max. Example: offset -20 clamps to 0, so minValue is chosen and the wheel
     * springs from -20 to 0. When springBack has nothing to do it returns false, and offset snaps
     * instead.
     */
    public final void settleOutOfBounds() {
        float max = getMaxOffset();
        float clampedOffset = Math.max(0f, Math.min(max, offset));
        int index = itemHeight <= 0 ? 0 : Math.round(clampedOffset / itemHeight);
        int target = clampValue(minValue + index);
        if (target != value) {
            value = target;
            if (onValueChangedListener != null) {
                ((TimeSelectDialog) onValueChangedListener).onPickerChanged(this);
            }
        } else {
            value = target;
        }
        int startOffset = Math.round(offset);
        int endOffset = Math.round(max);
        scroller.abortAnimation();
        boolean started = scroller.springBack(0, startOffset, 0, 0, 0, endOffset);
        if (!started) {
            animating = false;
            offset = valueToOffset(value);
            invalidate();
            return;
        }
        animating = true;
        invalidate();
    }

    public final float valueToOffset(int v) {
        return (float) (v - minValue) * itemHeight;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Draws the marker as a square of side min(56dp, width, height) centred in the view, then up
     * to five rows around the current offset.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2f;
        float diameter = Math.min(maxDiameter, Math.min(width, height));
        float left = (width - diameter) / 2f;
        float top = centerY - diameter / 2f;
        bounds.set(left, top, left + diameter, top + diameter);
        if (background != null) {
            background.setBounds(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
            background.draw(canvas);
        }
        // Rows run from two above to two below the row nearest the centre; values outside the
        // range are skipped, so the ends show blank space.
        int start = Math.round(offset / itemHeight) - 2;
        int end = start + 4;
        for (int i = start; i <= end; i++) {
            int v = minValue + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            // Row i sits i*itemHeight - offset from the middle; e.g. offset 130, 50px rows, height
            // 150: row 3 lands at 150 - 130 + 75 = 95.
            float itemCenterY = i * itemHeight - offset + centerY;
            if (itemCenterY < -itemHeight || itemCenterY > height + itemHeight) {
                continue;
            }
            Paint paint = Math.abs(itemCenterY - centerY) <= diameter / 2f ? selectedTextPaint : textPaint;
            // Shifting by half of ascent plus descent centres the glyphs vertically on
            // itemCenterY.
            float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2f;
            String text = formatter != null ? formatter.getText(v) : String.valueOf(v);
            canvas.drawText(text, width / 2f, baseline, paint);
        }
    }

    /**
     * Width takes the given size, or 56dp when unconstrained. itemHeight is then recomputed from
     * the real height, e.g. 150px gives 50px rows, and offset re-aligned to value unless a drag or
     * animation owns it.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three rows are visible at a time
        int desiredHeight = itemHeight * 3;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = View.resolveSize(desiredHeight, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.UNSPECIFIED ? AppUtils.dpToPx(getContext(), 56F) : width, height);
        if (getMeasuredHeight() > 0) {
            itemHeight = Math.max(1, getMeasuredHeight() / 3);
            if (!dragging && scroller.isFinished()) {
                offset = valueToOffset(value);
            }
        }
    }

    /**
     * Disabled pickers ignore touches. Every event feeds the velocity tracker, which lives until
     * up or cancel.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                animating = false;
                lastTouchY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                // lastTouchY is not updated before dragging starts, so the first applied move
                // includes the slop distance.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float maxOffset = getMaxOffset();
                    float overscrollMax = getOverscrollMax();
                    // Offset runs opposite to the finger: moving up raises offset and brings
                    // higher values to the centre.
                    float delta = -dy;
                    float candidate = offset + delta;
                    // Dragging past either end moves with resistance, up to a limited overscroll
                    if (candidate < 0f) {
                        // With 50px rows at offset 0, a 46px downward move gives 0 + (-46 / 9.2) =
                        // -5; the cap stops it at -25.
                        candidate = Math.max(-overscrollMax, offset > 0f ? candidate / 9.2f : offset + (delta / 9.2f));
                    } else if (candidate > maxOffset) {
                        candidate = Math.min(maxOffset + overscrollMax, offset < maxOffset ? maxOffset + ((candidate - maxOffset) / 9.2f) : offset + (delta / 9.2f));
                    }
                    offset = candidate;
                    invalidate();
                    lastTouchY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    if (isOutOfBounds()) {
                        settleOutOfBounds();
                    } else if (Math.abs(velocityY) > minFlingVelocity) {
                        // Sign flipped to match offset, and scaled to 78% to shorten flings.
                        float flingVelocity = -velocityY * 0.78f;
                        if (Math.abs(flingVelocity) > maxFlingVelocity) {
                            flingVelocity = Math.signum(flingVelocity) * maxFlingVelocity;
                        }
                        animating = false;
                        int flingOverscroll = Math.round(getOverscrollMax());
                        // The fling may overshoot either end by half a row; since animating is
                        // false, computeScroll settles it when it stops.
                        scroller.fling(0, Math.round(offset), 0, Math.round(flingVelocity), 0, 0, 0, Math.round(getMaxOffset()), 0, flingOverscroll);
                        invalidate();
                    } else {
                        settleToNearest(true);
                    }
                } else if (isOutOfBounds()) {
                    settleOutOfBounds();
                } else {
                    settleToNearest(true);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setFormatter(TextProvider textProvider) {
        formatter = textProvider;
        invalidate();
    }

    /**
     * A max below minValue is raised to minValue; the current value is re-clamped without
     * notifying the listener.
     */
    public void setMaxValue(int max) {
        if (this.maxValue == max) {
            return;
        }
        maxValue = Math.max(max, minValue);
        jumpToValue(clampValue(value));
        invalidate();
    }

    /**
     * Raising min above max drags max up with it, leaving a single-value range.
     */
    public void setMinValue(int min) {
        if (this.minValue == min) {
            return;
        }
        minValue = min;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        jumpToValue(clampValue(value));
        invalidate();
    }

    public void setOnValueChangedListener(PressableMarker onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    /**
     * Clamped and applied instantly, with no listener call.
     */
    public void setValue(int target) {
        jumpToValue(clampValue(target));
    }

}
