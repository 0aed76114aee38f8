/*
 * Seek bar that draws its track as one segment per entry in a duration list, with a fixed 1dp gap
 * between segments and half-circle caps at both ends. setDurationList sets the maximum to the sum
 * of the durations and resets progress to 0. drawProgress scales each segment by its duration over
 * maxProgress, and mode with offset shifts time on all segments but the last. Without a positive
 * maximum and a non-empty list it draws one filled rectangle instead.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.util.AppUtils;

import com.prisario.music.view.SeekBar;

import java.util.List;

public class MergeSeekBar extends SeekBar {
    /**
     * 1dp converted to pixels.
     */
    public final float gap;
    public final Paint paint;
    public final RectF rect = new RectF();
    public final Path path;
    public List durations;
    /**
     * Mode 1 adds offset to every segment but the last, mode 2 subtracts it, and any other value
     * leaves durations unchanged.
     */
    public int mode = 0;
    public int progressColor = -1;
    public int offset;

    public MergeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = AppUtils.dpToPx(context, 1);
        paint = new Paint();
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        path = new Path();
    }

    @Override
    public final void drawProgress(Canvas canvas) {
        Rect rect = bounds;
        float width = rect.width();
        float h = rect.height();
        float progressLeft = rect.left;
        float progressTop = rect.top;

        // The caps are half-circles with a radius of half the bar height.
        float radius = h / 2;
        float centerY = progressTop + radius;
        drawCap(canvas, progressLeft, centerY, radius, true);
        if (maxProgress > 0 && durations != null && !durations.isEmpty()) {
            // Width left after one gap between each pair of segments; a 300px bar with 3 segments
            // and a 2px gap leaves 296px.
            float w = width - gap * (durations.size() - 1);
            for (int i = 0; i < durations.size(); i++) {
                int duration = (int) durations.get(i);
                if (i < durations.size() - 1) {
                    if (mode == 2) {
                        duration -= offset;
                    } else if (mode == 1) {
                        duration += offset;
                    }
                }
                // Durations 1000, 2000 and 1000 in 296px with a max of 4000 give 74, 148 and 74
                // pixels.
                float rectWidth = duration * w / maxProgress;
                canvas.drawLine(progressLeft, centerY, progressLeft + rectWidth, centerY, paint);
                // Moves past the segment and one gap, so after the loop x sits one gap past the
                // last segment.
                progressLeft += rectWidth + gap;
            }
            // Taking off that trailing gap places the right cap at the end of the last segment.
            drawCap(canvas, progressLeft - gap, centerY, radius, false);
        } else {
            canvas.drawRect(rect, paint);
            drawCap(canvas, progressLeft + width, centerY, radius, false);
        }
    }

    public final void drawCap(Canvas canvas, float x, float y, float r, boolean left) {
        // The path and rect are shared by all caps and refilled on each call.
        path.reset();
        path.moveTo(x, y + r);
        rect.set(x - r, y - r, x + r, y + r);
        if (left) {
            // Angles run clockwise from the positive x axis, so 90° through 180° gives the
            // left-facing half; 270° through 0° gives the right-facing half.
            path.addArc(rect, 90, 180);
        } else {
            path.addArc(rect, 270, 180);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setDurationList(List<Integer> durations) {
        this.durations = durations;
        // A null or empty list keeps the previous maximum, while progress is reset to 0 in every
        // case.
        if (durations != null && !durations.isEmpty()) {
            int total = 0;
            for (int duration : durations) {
                total += duration;
            }
            setMax(total);

        }
        setProgress(0);
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        paint.setColor(progressColor);
        postInvalidate();
    }

}
