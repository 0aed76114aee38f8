/*
 * Draws a thin rounded progress bar: a full-width background track with a progress rectangle over
 * it. setRectData takes a percentage, recomputes both rectangles from the stored width and a 4 dp
 * height, and posts a redraw. onSizeChanged records the width and lays out zero progress on the
 * first size only. onDraw paints the two rectangles in the theme colours.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;
import media.video.to.mp3.convert.R;

public class AudioMergerSeekBar extends View {
    public Paint backgroundPaint;
    public Paint progressPaint;
    public RectF backgroundRect;
    public RectF progressRect;
    /**
     * Cleared after the first onSizeChanged. Later size changes update viewWidth, but the
     * rectangles keep their old extents until setRectData runs again.
     */
    public boolean needsLayout = true;
    public int viewWidth;
    public int progress;
    public int barHeight;
    public Context context;

    public AudioMergerSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AudioMergerSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.theme_color_25));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.theme_color));
        backgroundRect = new RectF();
        progressRect = new RectF();
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the progress rectangle covers it; both use a 4 px
        // corner radius.
        canvas.drawRoundRect(this.backgroundRect, 4.0f, 4.0f, this.backgroundPaint);
        canvas.drawRoundRect(this.progressRect, 4.0f, 4.0f, this.progressPaint);
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.viewWidth = i;
        // Recomputed on every size change, since the dp-to-pixel conversion depends on the
        // context's display.
        this.barHeight = AppUtils.dpToPx(context, 4.0f);
        if (needsLayout) {
            setRectData(0);
            needsLayout = false;
        }
    }

    /**
     * i is treated as a percentage of the width and is not clamped. For width 400 and i 25,
     * left-to-right gives right = 400 * 25 / 100 = 100, while the mirrored case gives left = 400 -
     * 100 = 300.
     */
    public void setRectData(int i) {
        this.progress = i;
        boolean z = false;
        if (getLayoutDirection() == 1) {
            z = true;
        }
        RectF rectF = this.backgroundRect;
        rectF.left = 0.0f;
        rectF.right = (float) this.viewWidth;
        rectF.top = 0.0f;
        rectF.bottom = (float) this.barHeight;
        if (z) {
            // Right-to-left layouts fill the bar from the right edge
            RectF rectF2 = this.progressRect;
            rectF2.right = (float) this.viewWidth;
            // The calculation uses integer arithmetic with truncating division. For width 333 and
            // i 10, 3330 / 100 = 33, so left is 300.
            rectF2.left = (float) (this.viewWidth - i * this.viewWidth / 100);
        } else {
            RectF rectF3 = this.progressRect;
            rectF3.left = 0.0f;
            rectF3.right = (float) (this.viewWidth * i / 100);
        }
        RectF rectF4 = this.progressRect;
        rectF4.top = 0.0f;
        rectF4.bottom = (float) this.barHeight;
        // postInvalidate schedules the redraw on the UI thread, so setRectData may be called from
        // other threads.
        postInvalidate();
    }
}
