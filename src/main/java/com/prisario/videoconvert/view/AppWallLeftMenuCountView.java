/*
 * Draws a short count as centred text inside a square view whose side depends on the text size
 * plus padding. The constructor reads the text size and padding from styled attributes. onMeasure
 * derives the square side from the font's ascent and descent, and onDraw centres the text,
 * shrinking it when the count has more than one character. setText and setTextColor change the
 * text or the shared paint and request a redraw.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.convert.store.AttrGroups;

public class AppWallLeftMenuCountView extends View {
    /**
     * onMeasure and onDraw share this one paint, and each sets the text size before reading font
     * metrics, so the metrics always match the size about to be used.
     */
    public final Paint paint = new Paint(1);
    public float padding;
    public String text;
    public float textSize;

    public AppWallLeftMenuCountView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textSize = 16.0f;
        this.padding = 6.0f;
        this.text = "7";
        this.paint.setColor(-1);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // Attribute index 1 supplies the text size and index 0 the padding, falling back to 16 and
        // 6 when absent. The typed array must be recycled only after both reads.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrGroups.appWallLeftMenuCountView);
        this.textSize = obtainStyledAttributes.getDimension(1, 16.0f);
        this.padding = obtainStyledAttributes.getDimension(0, 6.0f);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        String str = this.text;
        if (str == null || str.length() <= 1) {
            this.paint.setTextSize(this.textSize);
            String str2 = this.text;
            float width = getWidth() / 2.0f - 0.5f;
            float height = getHeight() / 2.0f;
            Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            // The baseline is half the font's full height plus the vertical centre minus the
            // descent, then raised by 2 px. The x position is shifted half a pixel left.
            canvas.drawText(str2, width, (fontMetrics.bottom - fontMetrics.top) / 2.0f + (height - fontMetrics.descent) - 2.0f, this.paint);
            return;
        }
        // Counts with more than one character are drawn smaller
        this.paint.setTextSize(this.textSize * 0.72f);
        String str3 = this.text;
        float width2 = getWidth() / 2.0f;
        float height2 = getHeight() / 2.0f;
        Paint.FontMetrics fontMetrics2 = this.paint.getFontMetrics();
        // Uses the same baseline formula at the reduced size, raised by only 0.5 px and with no
        // horizontal shift.
        canvas.drawText(str3, width2, (fontMetrics2.bottom - fontMetrics2.top) / 2.0f + (height2 - fontMetrics2.descent) - 0.5f, this.paint);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        this.paint.setTextSize(this.textSize);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // Side = ceil(descent - ascent) + padding, used for both width and height. For example,
        // ascent -15 and descent 4 give 19, and with padding 6 the view is 25 px square. Measuring
        // always uses the full text size, so a smaller multi-character count fits in the same
        // square.
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + this.padding), 1073741824);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }

    /**
     * Only invalidates and does not request a layout, because the measured size never depends on
     * the text.
     */
    public void setText(String str) {
        this.text = str;
        invalidate();
    }

    public void setTextColor(int i) {
        this.paint.setColor(i);
        invalidate();
    }
}
