/*
 * Draws a translucent white rounded bar, inset from its bounds, as a list's scroll thumb.
 * ParamSelectPopup builds it, and at draw time the drawable reads that popup's list layout
 * direction to choose which side to trim.
 */
package com.prisario.videoconvert.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ScrollBarThumbDrawable extends Drawable {
    public final ParamSelectPopup host;
    public final GradientDrawable background;
    public final int maxHorizontalInset;
    public final int maxVerticalInset;
    public final int horizontalPadding;
    public final int verticalPadding;

    /**
     * width is used only as the corner radius.
     */
    public ScrollBarThumbDrawable(ParamSelectPopup host, int maxVerticalInset, int maxHorizontalInset, int horizontalPadding, int width, int verticalPadding) {
        this.host = host;
        this.maxVerticalInset = maxVerticalInset;
        this.maxHorizontalInset = maxHorizontalInset;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(width);
        background.setColor(0x33FFFFFF);
    }

    @Override
    public final void draw(Canvas canvas) {
        // The vertical inset is the smaller of maxVerticalInset and half the height beyond
        // verticalPadding, so the thumb keeps at least verticalPadding of height. For example,
        // with height 100, padding 24 and a maximum of 32, half the extra is 38, the inset is 32,
        // and 36px remain.
        Rect rect = getBounds();
        int availableHeight = Math.max(0, (rect.height() - verticalPadding) / 2);
        int vertical = Math.min(maxVerticalInset, availableHeight);
        int top = rect.top + vertical;
        int bottom = rect.bottom - vertical;

        // The horizontal trim never cuts into the last horizontalPadding pixels. It comes off the
        // left in RTL layouts and off the right otherwise.
        int availableWidth = Math.max(0, rect.width() - horizontalPadding);
        int horizontal = Math.min(maxHorizontalInset, availableWidth);
        int left = rect.left;
        int right = rect.right;

        if (host.listView != null && host.listView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            left += horizontal;
        } else {
            right -= horizontal;
        }

        // Nothing is drawn when the insets leave an empty rectangle.
        if (right <= left || bottom <= top) return;

        background.setBounds(left, top, right, bottom);
        background.draw(canvas);
    }

    /**
     * Alpha and color filter go to the inner rounded shape, which does all the drawing.
     */
    @Override
    public final void setAlpha(int alpha) {
        background.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
