/*
 * Draws a time ruler to match the mixer timeline. Each interval of scaleWidth pixels gets a
 * seconds label, major ticks at its start and midpoint, and eight shorter minor ticks at the other
 * tenths. Drawing starts trackOffset pixels in, an offset computed with the same formula as
 * MixerTrackLayout's startOffset. setZoomLevel changes the seconds per interval, not the spacing.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.audio.util.MixerHelper;
import app.convert.store.AttrGroups;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class MixerTimeScaleView extends View {
    public final Paint tickPaint;
    public final Paint labelPaint;
    public final int scaleWidth;
    /**
     * Height of the label band above the ticks, read from attribute slot 6.
     */
    public final int trackHeight;
    public final int trackOffset;
    public int tickColor = 0x99ffffff;
    public int minorTickColor = 0x99ffffff;
    public int zoomLevel = 3;
    public final int majorTickHeight;
    public final int minorTickHeight;

    public MixerTimeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute slots: 0 major tick color, 1 minor tick color, 5 label color, 2 and 3 tick
        // heights, 4 stroke, 7 label size, 6 label band height. The array is recycled afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrGroups.mixerTimeScaleView);
        tickColor = a.getColor(0, 0x99ffffff);
        minorTickColor = a.getColor(1, 0x99ffffff);
        int labelColor = a.getColor(5, 0x99ffffff);

        this.scaleWidth = context.getResources().getDimensionPixelSize(R.dimen.mixer_time_scale_width);
        majorTickHeight = a.getDimensionPixelSize(2, AppUtils.dpToPx(context, 11f));
        minorTickHeight = a.getDimensionPixelSize(3, AppUtils.dpToPx(context, 5f));
        int tickStroke = a.getDimensionPixelSize(4, AppUtils.dpToPx(context, 1f));
        int labelSize = a.getDimensionPixelSize(7, AppUtils.spToPx(context, 10f));
        trackHeight = a.getDimensionPixelSize(6, AppUtils.dpToPx(context, 16f));
        a.recycle();

        // Half the screen width less one track item height, so the first label sits at that x plus
        // left padding.
        trackOffset = AppUtils.getScreenWidth(context) / 2 - getResources().getDimensionPixelSize(R.dimen.mixer_track_item_height);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(tickStroke);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(labelSize);
        labelPaint.setColor(labelColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int step = MixerHelper.stepAt(zoomLevel);
        // Each interval is split into tenths for tick placement.
        float minorTickSpacing = scaleWidth / 10f;
        int paddingTop = getPaddingTop();
        int textY = (int) AppUtils.centerTextBaseline(labelPaint, paddingTop + trackHeight / 2f);
        // Ticks hang below the label band and share a bottom line, so a major tick is
        // majorTickHeight tall and a minor tick is minorTickHeight tall.
        int tickBottomY = paddingTop + trackHeight + majorTickHeight;
        int majorTickTopY = tickBottomY - majorTickHeight;
        int minorTickTopY = tickBottomY - minorTickHeight;

        int offset = trackOffset;
        int left = getPaddingLeft();
        int startX = offset + left;
        // Ceiling of width over scaleWidth: width 1000 and scaleWidth 120 give 1119/120, which is
        // 9 intervals.
        int visibleCount = (int) ((getWidth() + scaleWidth - 1f) / scaleWidth);

        for (int i = 0; i < visibleCount; i++) {
            float labelX = i * scaleWidth + startX;
            // Labels count whole steps, so with a step of 2 they read 0s, 2s, 4s and so on.
            canvas.drawText(i * step + "s", labelX, textY, labelPaint);

            // Major ticks at the label and halfway to the next one.
            tickPaint.setColor(tickColor);
            canvas.drawLine(labelX, majorTickTopY, labelX, tickBottomY, tickPaint);
            canvas.drawLine(5 * minorTickSpacing + labelX, majorTickTopY, 5 * minorTickSpacing + labelX, tickBottomY, tickPaint);

            // Color is set again for every interval because one paint serves both tick kinds.
            tickPaint.setColor(minorTickColor);
            for (int j = 1; j <= 9; j++) {
                // The fifth tenth is skipped because a major tick is already drawn there.
                if (j != 5) {
                    canvas.drawLine(j * minorTickSpacing + labelX, minorTickTopY, j * minorTickSpacing + labelX, tickBottomY, tickPaint);
                }
            }
        }
    }

    public void setZoomLevel(int level) {
        this.zoomLevel = level;
        invalidate();
    }
}
