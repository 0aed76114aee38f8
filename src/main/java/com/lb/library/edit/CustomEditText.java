/*
 * Edit text that paints a filled bar along the bottom of its visible area after the normal text is
 * drawn. The bar's height, color and auto-color mode come from layout attributes or setters. With
 * auto-color on, the bar takes the current text color at every draw.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.AppUtils;
import app.util.StyleIds;

/**
 * 扩展带下划线的文本编辑框.
 *
 */
public class CustomEditText extends AppCompatEditText {
    public final Paint underlinePaint;
    public final Rect underlineBounds;

    public int underlineHeight;
    public int underlineColor = 0xFFFFFFFF;
    public boolean underlineAutoColor = true;
    public boolean extraPaddingEnabled = true;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlineBounds = new Rect();
        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default height is 1dp, and it is kept when the attribute is absent.
        underlineHeight = AppUtils.dpToPx(context, 1.0f);
        if (attrs != null) {
            Resources res = getResources();
            // Indices 0 to 3 are positions in StyleIds.iconIds, so reordering that array changes
            // which attribute each read gets.
            TypedArray typedArray = res.obtainAttributes(attrs, StyleIds.iconIds);
            underlineHeight = typedArray.getDimensionPixelOffset(3, underlineHeight);
            underlineColor = typedArray.getColor(2, 0xFFFFFFFF);
            underlineAutoColor = typedArray.getBoolean(0, true);
            extraPaddingEnabled = typedArray.getBoolean(1, true);
            typedArray.recycle();
        }

        // Bottom padding is raised to the bar height only when it is smaller, which keeps the text
        // clear of the bar.
        if (extraPaddingEnabled && getPaddingBottom() < underlineHeight) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), underlineHeight);
        }

        underlinePaint.setStrokeWidth(underlineHeight);
        underlinePaint.setColor(underlineColor);
    }

    public void setUnderlineAutoColor(boolean enabled) {
        underlineAutoColor = enabled;
        // Turning auto-color off restores the stored color; turning it on takes effect at the next
        // onDraw.
        if (!enabled) {
            underlinePaint.setColor(underlineColor);
        }
        postInvalidate();
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(underlineColor = color);
        // An explicit color turns auto-color off, so onDraw no longer replaces it with the text
        // color.
        underlineAutoColor = false;
        postInvalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineHeight > 0) {
            if (underlineAutoColor) {
                underlinePaint.setColor(getCurrentTextColor());
            }
            Rect bounds = underlineBounds;
            bounds.set(0, 0, getWidth(), underlineHeight);
            // Offsetting by the scroll position pins the bar to the visible bottom: with height
            // 100, bar 3 and scrollY 20, it spans 117 to 120 in content coordinates.
            bounds.offsetTo(getScrollX(), getScrollY() + getHeight() - underlineHeight);
            canvas.drawRect(bounds, underlinePaint);
        }
    }
}
