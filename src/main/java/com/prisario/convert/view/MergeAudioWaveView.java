/*
 * Draws a fixed-height strip for a merge timeline. The strip is a rounded track split into
 * totalCount equal slots, with the span slots from startPosition filled with the theme color and
 * decorative bars. Bar heights repeat from a fixed table, and optional left and right labels sit
 * above the track, aligned with the edges of the fill. Positions are worked out left to right and
 * then mirrored for right-to-left layouts, both for the fill and, through drawLayoutText, for the
 * labels.
 */
package com.prisario.convert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class MergeAudioWaveView extends View {

    /**
     * Heights are relative to 50: each value over 50 gives the fraction of the bar band it fills.
     * onDraw indexes it by bar number modulo its 78 entries.
     */
    public static final int[] WAVE_HEIGHTS = new int[]{
            28, 30, 28, 12, 8, 20, 30, 8, 8, 18, 26, 10, 34, 34, 10, 26, 18, 8, 8, 30, 20, 8, 12, 28, 30,
            28, 28, 30, 28, 12, 8, 20, 30, 8, 8, 18, 26, 10, 34, 36, 42, 36, 26, 20, 14,
            42, 16, 20, 10, 33, 24, 50, 50, 24, 33, 10, 20, 16, 42, 14, 20, 26, 36, 42,
            36, 36, 42, 36, 26, 20, 14, 42, 16, 20, 10, 33, 24, 50
    };

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final android.text.TextPaint textPaint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();
    public final RectF rect = new RectF();

    public final int barHeight;
    public final int topPadding;
    public final int textGap;
    public final int barInset;
    public final int verticalInset;
    public final float cornerRadius;
    public final int textHeight;

    /**
     * Width is divided by totalCount to size one slot; with the defaults of 1, 0 and 1 the fill
     * covers the whole track.
     */
    public int totalCount = 1;
    public int startPosition;
    public int span = 1;
    /**
     * When false, the fill and bars are drawn at alpha 76 instead of 255.
     */
    public boolean enabled = true;
    public String leftText = "";
    public String rightText = "";

    public MergeAudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MergeAudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = AppUtils.dpToPx(context, 32);
        topPadding = AppUtils.dpToPx(context, 2);
        textGap = AppUtils.dpToPx(context, 10);
        barInset = AppUtils.dpToPx(context, 2);
        verticalInset = AppUtils.dpToPx(context, 4);
        cornerRadius = AppUtils.dpToPx(context, 8);
        backgroundPaint.setColor(getResources().getColor(R.color.white_10));
        backgroundPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.theme_color));
        progressPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(getResources().getColor(R.color.white));
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.white_30));
        textPaint.setTextSize(AppUtils.spToPx(context, 10));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full text line height, rounded up; it reserves the label row above the track in both
        // onDraw and onMeasure.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The track starts below the label row and is barHeight tall.
        int chartTop = topPadding + textHeight;
        int chartBottom = chartTop + barHeight;
        // Example: width 300, totalCount 10, startPosition 2 and span 3 give slots of 30 px and a
        // fill from 60 to 150.
        float itemWidth = (float) width / totalCount;
        int startX = Math.round(startPosition * itemWidth);
        int endX = Math.round((startPosition + span) * itemWidth);
        if (endX > width) {
            endX = width;
        }
        // Keeps the fill at least 1 px wide, even when the span rounds to nothing.
        if (endX < startX + 1) {
            endX = Math.min(width, startX + 1);
        }
        int drawStart = startX;
        int drawEnd = endX;
        // In RTL the same range is mirrored: 60..150 on a 300 px view is drawn at 150..240.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            drawStart = width - endX;
            drawEnd = width - startX;
        }
        rect.set(0, chartTop, width, chartBottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        // The alpha is applied to the shared paints only for this frame and reset to 255 after the
        // clipped drawing.
        int alpha = enabled ? 255 : 76;
        progressPaint.setAlpha(alpha);
        barPaint.setAlpha(alpha);
        canvas.save();
        rect.set(0, chartTop, width, chartBottom);
        clipPath.reset();
        // Clipping to the rounded track makes the square fill and bars follow its corners where
        // they reach the ends.
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, android.graphics.Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawRect(drawStart, chartTop, drawEnd, chartBottom, progressPaint);

        int waveStart = drawStart + barInset;
        int waveEnd = drawEnd - barInset;
        int waveTop = chartTop + verticalInset;
        int waveBottom = chartBottom - verticalInset;
        // A fill narrower than twice barInset loses its side insets instead of producing an empty
        // or inverted range.
        if (waveEnd <= waveStart) {
            waveStart = drawStart;
            waveEnd = drawEnd;
        }
        if (waveBottom <= waveTop) {
            waveTop = chartTop;
            waveBottom = chartBottom;
        }
        float maxWaveHeight = waveBottom - waveTop;
        // Bar width is 4% of the band height, at least 1 px, and the gap equals the width.
        // Example: a 48 px band gives 1.92 px bars on a 3.84 px step, so an 82 px range holds
        // ceil(82 / 3.84) = 22 bars.
        float barWidth = maxWaveHeight * 0.04f;
        if (barWidth < 1) {
            barWidth = 1;
        }
        float gap = barWidth < 1 ? 1 : barWidth;
        float step = barWidth + gap;
        int barCount = (int) Math.ceil((waveEnd - waveStart) / step);
        for (int i = 0; i < barCount; i++) {
            float left = waveStart + i * step;
            if (left >= waveEnd) {
                break;
            }
            // A table value of 25 fills half the band; bars never get shorter than they are wide.
            float waveHeight = WAVE_HEIGHTS[i % 78] / 50f * maxWaveHeight;
            float minHeight = barWidth;
            if (waveHeight < minHeight) {
                waveHeight = minHeight;
            }
            // Centers each bar vertically in the band; the last bar is cut at waveEnd.
            float top = waveTop + (maxWaveHeight - waveHeight) / 2f;
            canvas.drawRect(left, top, Math.min(left + barWidth, waveEnd), top + waveHeight, barPaint);
        }
        canvas.restore();
        progressPaint.setAlpha(255);
        barPaint.setAlpha(255);

        if (!TextUtils.isEmpty(leftText) || !TextUtils.isEmpty(rightText)) {
            // The baseline sits at the font's ascent from the top, so labels fill the row above
            // the track.
            float fontHeight = -textPaint.getFontMetrics().ascent;
            boolean hasLeft = !TextUtils.isEmpty(leftText);
            boolean hasRight = !TextUtils.isEmpty(rightText);
            if (hasLeft || hasRight) {
            // A lone left label starts at the fill's start and is pulled back left if it would run
            // past the view.
            if (hasLeft && !hasRight) {
                float leftWidth = textPaint.measureText(leftText);
                float leftX = startX;
                if (leftX < 0) {
                    leftX = 0;
                }
                if (leftX + leftWidth > width) {
                    leftX = Math.max(0, width - leftWidth);
                }
                drawLayoutText(canvas, leftText, leftX, fontHeight);
                return;
            }
            if (!hasLeft) {
                // A lone right label ends at the fill's end, kept within the view.
                float rightWidth = textPaint.measureText(rightText);
                float rightX = endX - rightWidth;
                if (rightX + rightWidth > width) {
                    rightX = width - rightWidth;
                }
                if (rightX < 0) {
                    rightX = 0;
                }
                drawLayoutText(canvas, rightText, rightX, fontHeight);
                return;
            }
            float leftWidth = textPaint.measureText(leftText);
            float rightWidth = textPaint.measureText(rightText);
            float leftX = startX;
            float rightX = endX - rightWidth;
            // Two labels need textGap between them. If they collide, each moves out by half the
            // overlap: with start 60, end 90, both 40 px wide and a 20 px gap, the overlap is 70,
            // so left goes to 25 and right to 85.
            float leftEnd = leftX + leftWidth + textGap;
            if (leftEnd > rightX) {
                float overlap = leftEnd - rightX;
                leftX -= overlap / 2f;
                rightX += overlap / 2f;
            }
            // Then the pair is shifted as a unit to stay inside the view, and finally the gap and
            // the right edge are enforced on the right label alone.
            if (leftX < 0) {
                rightX -= leftX;
                leftX = 0;
            }
            if (rightX + rightWidth > width) {
                leftX -= rightX + rightWidth - width;
                rightX = width - rightWidth;
            }
            if (leftX < 0) {
                leftX = 0;
            }
            if (rightX < leftX + leftWidth + textGap) {
                rightX = leftX + leftWidth + textGap;
            }
            if (rightX + rightWidth > width) {
                rightX = Math.max(0, width - rightWidth);
            }
            drawLayoutText(canvas, leftText, leftX, fontHeight);
            drawLayoutText(canvas, rightText, rightX, fontHeight);
        }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height is always the label row plus top padding
        // plus the track.
        int width = Math.max(getSuggestedMinimumWidth(), MeasureSpec.getSize(widthMeasureSpec));
        setMeasuredDimension(width, textHeight + topPadding + barHeight);
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Fill and label positions depend on layout direction, so a direction change needs a
        // redraw.
        invalidate();
    }

    // Mirrors the x position of the text for right-to-left layouts
    private void drawLayoutText(Canvas canvas, String text, float x, float y) {
        int width = getWidth();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // An x measured from the left becomes width - x - textWidth, so the text keeps the
            // same distance from the mirrored edge.
            canvas.drawText(text, width - x - textPaint.measureText(text), y, textPaint);
        } else {
            canvas.drawText(text, x, y, textPaint);
        }
    }
}
