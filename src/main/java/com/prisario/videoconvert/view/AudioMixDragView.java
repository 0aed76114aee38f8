/*
 * Draws an audio-mix timeline with a draggable playhead. onDraw lays out two stacked track bars.
 * When adaptShort is set, it highlights each bar only up to adaptLimit. It then draws the thumb
 * line and circle at progress/duration of the content width and stores the circle's hit box in
 * touchRect. Touches go through onTouchEvent to a GestureDetector: onDown starts a drag only
 * inside touchRect, and onScroll turns scroll distance into a clamped progress and seeks the
 * activity's mixer. A drag can only begin after onDraw has run with duration > 0, since touchRect
 * is empty otherwise.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.videoconvert.activity.AudioMixActivity;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class AudioMixDragView extends View implements GestureDetector.OnGestureListener {
    public final int overlayColor;
    public final int dimmedColor;
    public final int selectedColor;
    public final int textColor;
    public final int progressTextColor;
    public final int thumbColor;
    public float rectHeight;
    public float topSpacing;
    public float middlePadding;
    public float bottomPadding;
    public float circleRadius;
    public float labelGap;
    public final Paint trackPaint, textPaint, thumbPaint;
    public boolean dragging;
    public final RectF trackRect;
    public final RectF shadowRect;
    /**
     * Hit box around the thumb circle, rebuilt on every draw and left empty while duration is 0.
     */
    public final RectF touchRect;
    /**
     * Content height used by onMeasure; setmRectHeight and the constructor recompute it with the
     * same sum.
     */
    public int totalHeight;
    public float progressTextY;

    /**
     * 视频总长度
     */
    public int duration;
    /**
     * 进度
     */
    public int progress;
    public final GestureDetector gestureDetector;
    public final float topMargin;
    public ZoomListener dragListener;
    public boolean adaptShort = true;
    /**
     * 视频剪裁到音乐长度
     */
    public int adaptLimit;
    /**
     * Added on every side of the thumb circle so a press slightly outside it still grabs the
     * thumb.
     */
    public final int touchSlop;

    /**
     * Returning true only for presses inside touchRect makes the detector deliver the following
     * scrolls; any other press leaves dragging false, so onScroll ignores it.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        dragging = false;
        if (duration > 0 && touchRect.contains(motionEvent.getX(), motionEvent.getY())) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        dragging = false;
        return false;
    }

    /**
     * v is the x distance scrolled since the previous event, positive when the finger moves left.
     * Subtracting it from the thumb's current x moves the thumb with the finger. Example: maxWidth
     * 1000, duration 60000, progress 30000, v -20 gives x = 500 + 20 = 520 and progress 31200.
     * duration is nonzero here because dragging is only set when it is positive.
     */
    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        if (dragging) {
            final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
            final int maxWidth = getWidth() - paddingHorizontal;
            float x = Math.max(0, Math.min(1F * maxWidth * progress / duration - v, maxWidth));
            int progress = (int) (duration * x / maxWidth);
            // With adaptShort the thumb cannot pass the adapted length.
            if (adaptShort && progress >= adaptLimit) progress = adaptLimit;
            this.progress = progress;
            // The listener must be an AudioMixActivity, because it is cast to reach its mixer for
            // seeking.
            if (null != dragListener) {
                ((AudioMixActivity) dragListener).mixer.seekToPosition(this.progress);
            }
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * The detector has no callback for releasing a finger after a scroll, so dragging is cleared
     * here before the event is passed on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 填充背景色
        canvas.drawColor(overlayColor);

        // 绘制一个矩形时，该矩形的宽度和坐标
        float paddingStartPixels = this.getPaddingLeft();
        // This is the right edge of the track, not its width.
        float barWidth = this.getWidth() - this.getPaddingRight();
        // Tracks start at topSpacing from the view's top and are pushed down by topMargin.
        // topSpacing is 0 after construction.
        float downX = topSpacing;
        float downY = downX + topMargin;
        float upX = barWidth;
        float upY = downY + rectHeight;
        // 第一个矩形
        trackRect.set(paddingStartPixels, downY, upX, upY);

        // 重复矩形
        float yOffset = rectHeight + middlePadding + topMargin;
        // The second bar copies the first and is shifted down by its height, middlePadding and
        // another topMargin.
        shadowRect.set(trackRect);
        shadowRect.offset(0, yOffset);
        if (duration > 0) {
            // Right-edge x of the adapted length: the fraction adaptLimit/duration of the track
            // width, plus the left padding. Example: width 1000, left 20, adaptLimit 15000,
            // duration 60000 gives 270.
            final float width = 1F * trackRect.width() * adaptLimit / duration + shadowRect.left;
            // The full bar is painted dimmed, then overpainted in the selected colour up to the
            // adapted edge.
            if (adaptShort) {
                trackPaint.setColor(dimmedColor);
                canvas.drawRect(trackRect, trackPaint);
                trackRect.right = width;
                trackPaint.setColor(selectedColor);
                canvas.drawRect(trackRect, trackPaint);
            } else {
                trackPaint.setColor(selectedColor);
                canvas.drawRect(trackRect, trackPaint);
            }
            shadowRect.right = width;
        } else {
            trackPaint.setColor(dimmedColor);
            canvas.drawRect(trackRect, trackPaint);
        }
        // The second bar uses the colour trackPaint last received: selectedColor when duration >
        // 0, dimmedColor otherwise.
        canvas.drawRect(shadowRect, trackPaint);

        touchRect.set(0, 0, 0, 0);
        //如果长度 > 0，才设置地步
        //绘制一条线，像瓶颈，但是有圆圈的
        if (duration > 0) {
            thumbPaint.setColor(thumbColor);
            float unit = getWidth() - getPaddingLeft() - getPaddingRight();
            // Despite its name, this holds the first bar's top, where the thumb line starts.
            float lastX = trackRect.top;
            // Leaves one circle diameter at the bottom for the thumb circle.
            float linY = getHeight() - circleRadius * 2;
            float startX = getPaddingLeft() + (unit * progress / duration);
            canvas.drawLine(startX, lastX, startX, linY, thumbPaint);
            float circleY = linY + circleRadius;
            canvas.drawCircle(startX, circleY,
                    circleRadius, thumbPaint);
            touchRect.set(startX - circleRadius, circleY - circleRadius, startX + circleRadius, circleY + circleRadius);
            // A negative inset grows the rectangle by touchSlop on each side.
            touchRect.inset(-touchSlop, -touchSlop);
        }
        textPaint.setColor(textColor);
        float unit = getWidth() - getPaddingLeft() - getPaddingRight();
        final float textHeight = textPaint.getTextSize() + 4;
        progressTextY = getHeight() - circleRadius - AppUtils.centerTextBaseline(textPaint, textHeight / 2);
        canvas.drawText("00:00.0", getPaddingLeft(), progressTextY, textPaint);
        if (duration > 0) {
            // The adaptLimit label avoids the start and end labels; the progress label is drawn
            // last, in its own colour, over the others.
            drawTimeLabel(canvas, progressTextY, unit, adaptLimit, true);
            drawTimeLabel(canvas, progressTextY, unit, duration, false);

            textPaint.setColor(progressTextColor);
            drawTimeLabel(canvas, progressTextY, unit, progress, false);
        }
    }

    /**
     * Formats a millisecond value as mm:ss.t and centres it over that time's x position. Example:
     * 75300 gives 75 s, so 1 minute, 15 s and 3 tenths, which is "01:15.3". Values 2 to 999 show
     * "00:01.0". The parameter hides the field, so this.duration is the scale.
     */
    public void drawTimeLabel(Canvas canvas, float top, float unit, int duration, boolean drawLeft) {
        String text;
        if (duration <= 1) {
            text = "00:00.0";
        } else if (duration < 1000) {
            text = "00:01.0";
        } else {
            long d = duration / 1000;
            long minutes = d / 60;
            long s = d % 60;
            StringBuilder sb = new StringBuilder();
            if (minutes < 10) sb.append("0");
            sb.append(minutes).append(":");
            if (s < 10) sb.append("0");
            sb.append(s).append("." + (duration % 1000 / 100));
            text = sb.toString();
        }
        final float textWidth = textPaint.measureText(text);
        final float maxX = unit - textWidth;
        float textX = duration * unit / this.duration - textWidth / 2F;
        //绘制修改时，避免重叠
        if (drawLeft) {
            if (textX <= textWidth) {
                textX = textWidth + labelGap * 2;
            } else if (textX >= maxX - textWidth) {
                textX = maxX - textWidth - labelGap * 2;
            }
        }
        // Final clamp keeps the whole label within [0, unit - textWidth].
        textX = Math.max(0, Math.min(textX, maxX));
        canvas.drawText(text, getPaddingLeft() + textX, top, textPaint);
    }

    /**
     * Keeps the width given by the spec but forces the height to padding plus totalHeight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom() + totalHeight;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * Clamps to [0, adaptLimit] with adaptShort and to [0, duration] without it. postInvalidate
     * lets this be called from a non-UI thread.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(adaptShort ? adaptLimit : this.duration, progress));
        postInvalidate();
    }

    public void setOnDragListener(ZoomListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Only updates totalHeight and does not request layout, so the new height applies at the next
     * measure pass.
     */
    public void setmRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        int totals = (int) (this.topSpacing + rectHeight * 2 + middlePadding + bottomPadding + circleRadius * 2 + topMargin * 2);
        this.totalHeight = totals;
    }

    public void setAdaptShort(boolean adaptShort) {
        this.adaptShort = adaptShort;
        postInvalidate();
    }

    public AudioMixDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The hard-coded sizes set first are replaced below by dimension resources, and topSpacing
     * ends at 0.
     */
    public AudioMixDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayColor = 0x33000000;
        dimmedColor = 0x4005d3db;
        selectedColor = 0xff05d3db;
        textColor = 0xffffffff;
        progressTextColor = 0xff05d3db;
        thumbColor = 0xffffffff;
        rectHeight = 90;
        topSpacing = 35;
        middlePadding = 20;
        bottomPadding = 25;
        circleRadius = 10;
        labelGap = 3;
        trackRect = new RectF();
        shadowRect = new RectF();
        touchRect = new RectF();
        rectHeight = getResources().getDimension(R.dimen.audio_mix_drag_view_rect_height);
        topSpacing = 0;
        middlePadding = getResources().getDimension(R.dimen.audio_mix_drag_view_middle_padding);
        bottomPadding = getResources().getDimension(R.dimen.audio_mix_drag_view_bottom_padding);
        circleRadius = getResources().getDimension(R.dimen.audio_mix_drag_view_circle_radius);
        float linWidth = AppUtils.dpToPx(context, 1.5F);
        labelGap = AppUtils.dpToPx(context, 3F);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topMargin = AppUtils.dpToPx(context, 56);
        totalHeight = (int) (topSpacing + rectHeight * 2 + middlePadding + bottomPadding + circleRadius * 2 + topMargin * 2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(overlayColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppUtils.spToPx(context, 12));
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.LEFT);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(linWidth);
        thumbPaint.setStyle(Paint.Style.FILL);

        gestureDetector = new GestureDetector(context, this);
        // Disabling long press keeps a slow, held drag delivering onScroll, because the detector
        // stops scroll callbacks after a long press.
        gestureDetector.setIsLongpressEnabled(false);
    }
}
