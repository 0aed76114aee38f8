/*
 * Clips a FrameLayout and all of its children to a rounded rectangle whose corner radii are set at
 * runtime; with no radii it draws unclipped.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout clipped to a rounded rectangle; setRadiusArray takes the eight corner radii as
 * Path.addRoundRect does.
 */
public class CornerFrameLayout extends FrameLayout {

    /**
     * Null turns clipping off. The array is held by reference, so later changes to it show at the
     * next draw.
     */
    private float[] radii;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadiusArray(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radii == null) {
            super.draw(canvas);
            return;
        }
        // The path is rebuilt on every draw from the current size, so a resize needs no extra
        // hook.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // save and restoreToCount keep the clip limited to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
