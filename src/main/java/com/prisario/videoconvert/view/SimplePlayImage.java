/*
 * An animated level meter with up to four vertical bars in the theme color whose tops move up and
 * down while animating is true. onSizeChanged lays the bars out. onDraw paints them and, while
 * animating, steps each top and posts scrollTask on the handler after 30 ms to keep the cycle
 * going. The view is measured as a square from its width.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import media.video.to.mp3.convert.R;
import app.audio.task.TaskRunnable;
import app.util.AppUtils;

public class SimplePlayImage extends View {
    /**
     * Nothing in this class sets it; while it is false, the bars are drawn but do not move.
     */
    public boolean animating;
    public final int barSpacing = 2;
    public final Paint barPaint;
    /**
     * Holds TrackBounds entries, where checked means the bar's top is moving up.
     */
    public final ArrayList bars = new ArrayList<>();
    public final int maxBarCount = 4;
    public final Handler handler;
    public final TaskRunnable scrollTask;
    public float viewHeight;
    /**
     * 2 dp in pixels, the distance a top moves on each frame.
     */
    public final int scrollStep;
    public final int animDelay = 30;

    public SimplePlayImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        scrollTask = new TaskRunnable(this, 16);
        int color = getResources().getColor(R.color.theme_color);
        scrollStep = AppUtils.dpToPx(context, 2f);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(color);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars != null && !bars.isEmpty()) {
            Iterator<TrackBounds> it = bars.iterator();
            while (it.hasNext()) {
                canvas.drawRect(it.next().rect, barPaint);
            }
            if (animating) {
                // Move each bar's top up or down, turning back at the edges
                for (TrackBounds trackBounds : (ArrayList<TrackBounds>) bars) {
                    if (trackBounds.checked) {
                        // A rising top turns downward once it reaches the top edge.
                        trackBounds.rect.top -= scrollStep;
                        if (trackBounds.rect.top <= 0f) {
                            trackBounds.checked = false;
                        }
                    } else {
                        trackBounds.rect.top += scrollStep;
                        // A falling top turns upward once it reaches the bottom, where the bar has
                        // zero height.
                        if (trackBounds.rect.top >= viewHeight) {
                            trackBounds.checked = true;
                        }
                    }
                }
                handler.postDelayed(scrollTask, (long) animDelay);
            }
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // The width comes from the parent spec, and both dimensions are then forced to it, so the
        // view is square.
        setMeasuredDimension(getDefaultSize(0, i), getDefaultSize(0, i2));
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        int barCount = maxBarCount;
        viewHeight = (float) i2;
        // Drops bars until each is at least 2 px wide after the 2 px gaps, using integer division.
        // Width 9 gives (9-6)/4=0 for four bars and (9-4)/3=1 for three, so it settles on
        // (9-2)/2=3 with two bars. Below width 2 no bar fits, and the previous bars are kept.
        while (barCount > 0 && ((i - ((barCount - 1) * barSpacing)) / barCount) < 2) {
            barCount--;
        }
        if (barCount > 0) {
            bars.clear();
            // With width 20 and height 40 there are four bars, each 3.5 wide, with tops at 30, 20,
            // 10 and 0, so they rise from left to right. The even bars start moving up and the odd
            // bars down.
            float barWidth = ((float) (i - ((barCount - 1) * barSpacing))) * 1.0f / ((float) barCount);
            float barHeight = 1.0f * ((float) i2) / ((float) barCount);
            for (int i5 = 0; i5 < barCount; i5++) {
                RectF rectF = new RectF();
                rectF.left = ((float) i5) * (barWidth + ((float) barSpacing));
                rectF.top = ((float) (barCount - i5 - 1)) * barHeight;
                rectF.right = rectF.left + barWidth;
                rectF.bottom = (float) i2;
                boolean checked = i5 % 2 == 0;
                TrackBounds trackBounds = new TrackBounds();
                trackBounds.rect = rectF;
                trackBounds.checked = checked;
                bars.add(trackBounds);
            }
        }
    }
}
