/*
 * Guide overlay that fills itself with backgroundColor and cuts a soft-edged circular hole over an
 * anchor view. The hole uses a CLEAR transfer mode with an inner blur mask, which needs the
 * software layer set in the constructor. Anchor, colour and padding are only stored by their
 * setters, which don't invalidate, so a change shows on the next draw.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public class MainGuideBgFrameLayout extends FrameLayout {
    public View anchorView;
    /**
     * 0 counts as unset; onDraw then fills with the constructor's default colour.
     */
    public int backgroundColor;
    public final Paint paint;
    /**
     * Extra radius in pixels added beyond half the anchor's larger side.
     */
    public int padding;

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGuideBgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = 0xc8000000;
        paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR erases the pixels under the circle, so whatever lies behind this view shows
        // through the hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // BlurMaskFilter is not applied under hardware acceleration, so this view draws into a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false); // 默认ViewGroup不会进行状态绘制，所以要显式调用此方法，否则onDraw不起效
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor == 0 ? 0xc8000000 : backgroundColor);
        if (this.anchorView != null) {
            int[] location = new int[2];
            // Both positions are taken in window coordinates; subtracting this view's position
            // gives the anchor's offset inside this view.
            anchorView.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // The array is zeroed and reused for this view's own position.
            location[1] = 0;
            location[0] = 0;
            getLocationInWindow(location);
            left -= location[0];
            top -= location[1];
            int width = anchorView.getWidth();
            int height = anchorView.getHeight();
            // The circle is centred on the anchor; with a 100×60 anchor and padding 8, the radius
            // is 100 / 2 + 8 = 58.
            canvas.drawCircle(
                    left + width / 2,
                    top + height / 2,
                    Math.max(width, height) / 2 + padding,
                    paint);
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call super, so the colour only reaches onDraw.
        this.backgroundColor = backgroundColor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

}
