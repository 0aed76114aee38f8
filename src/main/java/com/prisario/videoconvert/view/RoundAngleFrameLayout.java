/*
 * A frame layout that rounds its corners by drawing its children into an offscreen layer and then
 * erasing the part of each corner that lies outside its arc. The radii are read once from XML.
 * dispatchDraw saves the layer, draws the children, erases the corners and restores, in that
 * order, and any corner with radius 0 stays square.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.convert.store.AttrGroups;

public class RoundAngleFrameLayout extends FrameLayout {

    /**
     * An opaque fill with DST_OUT, so wherever it paints, the pixels already in the layer are
     * removed.
     */
    public final Paint cornerPaint;
    public final Paint layerPaint;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public float topLeftRadius;
    public float topRightRadius;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrGroups.roundAngleFrameLayout);
            // Index 2 is the shared radius and serves as the default for each corner (3 top-left,
            // 4 top-right, 0 bottom-left, 1 bottom-right). Without attrs every radius stays 0 and
            // no corner is cut.
            float defRadius = typedArray.getDimension(2, 0f);
            topLeftRadius = typedArray.getDimension(3, defRadius);
            topRightRadius = typedArray.getDimension(4, defRadius);
            bottomLeftRadius = typedArray.getDimension(0, defRadius);
            bottomRightRadius = typedArray.getDimension(1, defRadius);
            typedArray.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The offscreen layer makes DST_OUT erase only what this layout drew, not what lies
        // beneath it.
        canvas.saveLayer(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Each corner area outside its arc is erased from the layer
        if (topLeftRadius > 0f) {
            // The top-left wedge runs from (0,r) up to the corner and across to (r,0), then
            // follows the arc of the circle in a 2r box back to the left edge. For r=10 it is the
            // 10×10 square minus a quarter circle.
            Path path = new Path();
            path.moveTo(0f, topLeftRadius);
            path.lineTo(0f, 0f);
            path.lineTo(topLeftRadius, 0f);
            RectF rectF = new RectF(0f, 0f, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rectF, -90f, -90f);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        if (topRightRadius > 0f) {
            float width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0f);
            path.lineTo(width, 0f);
            path.lineTo(width, topRightRadius);
            RectF rectF = new RectF(width - topRightRadius * 2, 0f, width, topRightRadius * 2);
            // The arc starts at the right-edge point (width, r) and sweeps back to the top point
            // (width - r, 0).
            path.arcTo(rectF, 0f, -90f);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        if (bottomLeftRadius > 0f) {
            float height = getHeight();
            Path path = new Path();
            path.moveTo(0f, height - bottomLeftRadius);
            path.lineTo(0f, height);
            path.lineTo(bottomLeftRadius, height);
            RectF rectF = new RectF(0f, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            // The arc sweeps from the bottom point (r, height) to the left-edge point (0, height -
            // r).
            path.arcTo(rectF, 90f, 90f);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        if (bottomRightRadius > 0f) {
            float height = getHeight();
            float width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            RectF rectF = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2,
                    width, height);
            // The arc sweeps from the right-edge point (width, height - r) to the bottom point
            // (width - r, height).
            path.arcTo(rectF, 0f, 90f);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        // Restoring composites the trimmed layer onto the parent canvas.
        canvas.restore();
    }
}
