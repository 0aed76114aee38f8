/*
 * An image view that clips its drawing to a rounded rectangle with its own radius for each corner.
 * initRadius reads the radii from XML, onLayout caches the size, and onDraw builds the clip path
 * from both before the image draws.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.convert.store.AttrGroups;

public class RadiuImageView extends AppCompatImageView {

    public int radiusTopLeft;
    public int radiusTopRight;
    public int radiusBottomRight;
    public int radiusBottomLeft;
    public int radius;
    /**
     * Cached in onLayout; until the first layout they are 0, so the clip path has no area.
     */
    public float viewWidth;
    public float viewHeight;

    public RadiuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initRadius(context, attrs);
    }

    /**
     * Reads the shared radius at index 4 and the four corner radii in pixels, and any corner left
     * at 0 takes the shared radius. Example: radius 16 and top-right 6, with the rest unset, gives
     * corners of 16, 6, 16 and 16. While the shared radius is nonzero, a corner therefore cannot
     * be made square.
     */
    public final void initRadius(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrGroups.radiuImageView);
        radius = typedArray.getDimensionPixelOffset(4, 0);
        radiusTopLeft = typedArray.getDimensionPixelOffset(1, 0);
        radiusTopRight = typedArray.getDimensionPixelOffset(3, 0);
        radiusBottomRight = typedArray.getDimensionPixelOffset(2, 0);
        radiusBottomLeft = typedArray.getDimensionPixelOffset(0, 0);
        if (radiusTopLeft == 0) {
            radiusTopLeft = radius;
        }
        if (radiusTopRight == 0) {
            radiusTopRight = radius;
        }
        if (radiusBottomRight == 0) {
            radiusBottomRight = radius;
        }
        if (radiusBottomLeft == 0) {
            radiusBottomLeft = radius;
        }
        typedArray.recycle();
    }

    public RadiuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Math.max(radiusTopLeft, radiusBottomLeft);
        Math.max(radiusTopRight, radiusBottomRight);
        Math.max(radiusTopLeft, radiusTopRight);
        Math.max(radiusBottomLeft, radiusBottomRight);
        // Clip the image to a rectangle with a quadratic curve at each corner
        Path path = new Path();
        // Starts just after the top-left curve and runs each side straight between the corners.
        // Each quadTo uses the real corner point as its control point, so the corners are
        // quadratic curves, not circular arcs.
        path.moveTo(radiusTopLeft, 0.0f);
        path.lineTo(this.viewWidth - radiusTopRight, 0.0f);
        path.quadTo(this.viewWidth, 0.0f, this.viewWidth, radiusTopRight);
        path.lineTo(this.viewWidth, this.viewHeight - radiusBottomRight);
        path.quadTo(this.viewWidth, this.viewHeight, this.viewWidth - radiusBottomRight, this.viewHeight);
        path.lineTo(radiusBottomLeft, this.viewHeight);
        path.quadTo(0.0f, this.viewHeight, 0.0f, this.viewHeight - radiusBottomLeft);
        path.lineTo(0.0f, radiusTopLeft);
        path.quadTo(0.0f, 0.0f, radiusTopLeft, 0.0f);
        // The clip must be set before super.onDraw so that the image pixels respect it.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        this.viewWidth = (float) getWidth();
        this.viewHeight = (float) getHeight();
    }
}
