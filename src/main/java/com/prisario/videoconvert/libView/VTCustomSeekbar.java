/*
 * Draws a horizontal time slider: a base track, a colored progress segment ending at a round
 * thumb, and time labels on the left and right. init reserves side padding for the thumb and
 * labels, onMeasure caches the view size, and onSizeChanged derives the track length and puts the
 * thumb at the track start. Touch drags move the thumb and report a time derived from its x
 * position to an onProgressListener. updateProgress and setProgress move the thumb from code.
 * Times are formatted as milliseconds.
 */
package com.prisario.videoconvert.libView;

import app.convert.store.AttrGroups;
import app.dispatch.NumberPadUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.videoconvert.libUtil.BigDecimalUtils;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

import text.ColorInterpolator;

public class VTCustomSeekbar extends View {

    /**
     * Duration the whole track stands for, in the same unit as startTime and endTime; while it is
     * 0, setProgress and updateProgress do nothing.
     */
    private long totalTime;
    private long startTime;
    private long endTime;

    private int pathColor;
    private int baseColor;
    private int indicateColor;
    private int indicateRadius;
    private int padding;
    private int width;
    private int height;
    /**
     * Track length in pixels: the view width less padding on both sides.
     */
    private int length;
    /**
     * Thumb x in pixels; progress is derived from its offset from padding.
     */
    private int curX;
    private int curY;
    /**
     * x of the press that started the current drag; 0 means no drag is active, so MOVE and UP
     * events are ignored while it is 0.
     */
    private int downX = 0;
    private float textSize;
    private int textPadding; //时间左右边距
    private int textWidth;
    private int linePadding;
    private Paint pathPaint;
    private Paint indicatePaint;
    private Paint textPaint;

    private onProgressListener mOnProgressListener;

    /**
     * The thumb radius first set here is replaced by the styled attribute, which falls back to
     * 4sp. The text size falls back to 10sp. padding is only final once textPaint exists, because
     * it needs the measured text width.
     */
    private void init(Context context, AttributeSet attrs) {
        indicateRadius = AppUtils.dpToPx(context, 12.0f);
        padding = indicateRadius;
        baseColor = getResources().getColor(R.color.vt_white_alpha_50);
        textPadding = AppUtils.dpToPx(context, 6.0f);
        linePadding = AppUtils.dpToPx(context, 8.0f);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrGroups.attrGroup15);
        pathColor = typedArray.getColor(0, getResources().getColor(R.color.vt_theme_color));
        indicateColor = typedArray.getColor(1, getResources().getColor(R.color.vt_white));
        indicateRadius = (int) typedArray.getDimension(2, AppUtils.spToPx(context, 4.0f));
        textSize = typedArray.getDimension(3, AppUtils.spToPx(context, 10.0f));
        typedArray.recycle();

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2.0f));

        indicatePaint = new Paint();
        indicatePaint.setAntiAlias(true);
        indicatePaint.setColor(indicateColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(4.0f);
        textWidth = (int) textPaint.measureText("00:00");
        // Adds the thumb radius, the width of "00:00" and both margins, so the track begins to the
        // right of the left time label.
        padding = indicateRadius + textWidth + textPadding + linePadding;
    }

    public int getProgress() {
        return (int) calculateProgress();
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Accepts presses strictly inside the track horizontally and within ten thumb radii above or
     * below the vertical center. For example, with radius 10 and height 100, any y between -50 and
     * 150 passes.
     */
    private boolean checkBound(int x, int y) {
        return x > padding && x < width - padding
                && y > height / 2 - indicateRadius * 10 && y < height / 2 + indicateRadius * 10;
    }

    /**
     * Passes the thumb's offset from the track start and the track length to
     * BigDecimalUtils.divide_long, then scales the result by totalTime. If that call returns the
     * quotient, a thumb 300 px into a 600 px track with totalTime 10000 gives 5000.
     */
    private long calculateProgress() {
        long progress = (long) (BigDecimalUtils.divide_long(curX - padding, length) * totalTime);
        return progress;
    }

    /**
     * Converts milliseconds to whole seconds, then splits them into minutes and seconds, dropping
     * any remainder. Example: 75400 gives 75 s, which is 1 minute and 15 seconds. Values below 10
     * go through padLeft with "0". Minutes are not capped, so an hour shows as 60.
     */
    private String calculateTime(long time) {
        int second = (int) (time / 1000);
        int _minute = second / 60;
        int _second = second % 60;
        String minute, secondStr;
        if (_minute < 10) {
            minute = NumberPadUtils.padLeft(_minute, "0");
        } else {
            minute = _minute + "";
        }
        if (_second < 10) {
            secondStr = NumberPadUtils.padLeft(_second, "0");
        } else {
            secondStr = _second + "";
        }
        return ColorInterpolator.join(minute, ":", secondStr);
    }

    public VTCustomSeekbar(Context context) {
        this(context, null);
    }

    public VTCustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTCustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs after onMeasure has set width, so length can use the final size. Any thumb position set
     * before a resize is lost.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        curX = padding;
        curY = h / 2;
        length = w - padding * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The full base track is drawn first, so the colored segment from the track start to curX
        // and then the thumb paint over it.
        pathPaint.setColor(baseColor);
        canvas.drawLine(padding, height / 2.0f, width - padding, height / 2.0f, pathPaint);
        pathPaint.setColor(pathColor);
        canvas.drawLine(padding, height / 2.0f, curX, height / 2.0f, pathPaint);
        canvas.drawCircle(curX, curY, indicateRadius, indicatePaint);

        String time = calculateTime(startTime);
        Rect rect = new Rect();
        textPaint.getTextBounds(time, 0, time.length(), rect);
        // Half the sum of the text bounds' top and bottom is the offset from baseline to text
        // center. Subtracting it from height / 2 centers the labels vertically on the track.
        float baseLineY = (rect.top + rect.bottom) / 2.0f;
        canvas.drawText(time, textPadding, height / 2.0f - baseLineY, textPaint);
        String endTimeStr = calculateTime(endTime);
        float textWidth = textPaint.measureText(endTimeStr);
        // The end label is right-aligned by its own measured width, leaving textPadding from the
        // right edge.
        canvas.drawText(endTimeStr, width - textPadding - textWidth, height / 2.0f - baseLineY, textPaint);
    }

    /**
     * Caches the measured size; onDraw, checkBound and onTouchEvent read these fields.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX());
        int y = (int) (event.getY());

        // A finger outside the track only matters on UP after a drag that began inside. The thumb
        // is clamped to the nearer track end, the final progress is reported, and the drag ends.
        if (x < padding || x > width - padding) {
            if (event.getAction() == MotionEvent.ACTION_UP && downX > padding && downX < width - padding) {
                if (downX != 0) {
                    if (x < padding) {
                        x = padding;
                    }
                    curX = x > width - padding ? width - padding : x;
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onStopTrackingTouch(calculateProgress());
                    }
                    downX = 0;
                    invalidate();
                }
            }
            return true;
        }

        // A DOWN is dropped unless checkBound accepts it. Any other action is dropped unless a
        // drag is active.
        if (event.getAction() == MotionEvent.ACTION_DOWN ? !checkBound(x, y) : downX == 0) {
            return true;
        }
        // Set before the switch, so DOWN, MOVE and UP all put the thumb under the finger before
        // calculateProgress reads it.
        curX = x;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!checkBound(x, y)) {
                    return true;
                }
                downX = x;
                if (mOnProgressListener != null) {
                    mOnProgressListener.onStartTrackingTouch();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgress(calculateProgress());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mOnProgressListener != null) {
                    mOnProgressListener.onStopTrackingTouch(calculateProgress());
                }
                downX = 0;
                break;

        }
        invalidate();
        // Every event is consumed, so the view keeps receiving the rest of a gesture.
        return true;
    }

    /**
     * Resets the left label to 0 and makes the track span from 0 to endTime.
     */
    public void setTime(long endTime) {
        this.startTime = 0;
        this.endTime = endTime;
        this.totalTime = endTime;
        invalidate();
    }

    public void setIndicateColor(int indicateColor) {
        this.indicateColor = indicateColor;
        indicatePaint.setColor(indicateColor);
        invalidate();
    }

    public void setProgress(int progress) {
        // Guards against dividing by a zero totalTime.
        if (totalTime == 0) return;
        curX = (int) (progress / 100.0 / totalTime * length + padding);
        invalidate();
    }

    /**
     * Maps a time to a thumb x. With padding 50, length 400, totalTime 10000 and currentTime 2500,
     * a quotient of 0.25 places the thumb at 150. The left label is set to currentTime as well.
     */
    public void updateProgress(long currentTime) {
        if (totalTime == 0) return;
        curX = padding + (int) (BigDecimalUtils.divide_5(currentTime, totalTime) * length);
        updateTime(currentTime);
        invalidate();
    }

    public void updateTime(long startTime) {
        this.startTime = startTime;
        invalidate();
    }

    public void setOnProgressListener(onProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    /**
     * onStopTrackingTouch and onProgress receive the value from calculateProgress, not a fixed
     * duration.
     */
    public interface onProgressListener {

        void onStopTrackingTouch(long totalTime);

        void onStartTrackingTouch();

        void onProgress(long currentTime);

    }

}
