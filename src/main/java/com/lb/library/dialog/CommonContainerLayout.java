/*
 * Frame layout that clips its children to rounded corners. setRadiusArray picks one of three clip
 * modes, onSizeChanged rebuilds the mixed-corner path whenever the size changes, and draw applies
 * that path around the base drawing.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.media.session.g_2;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.lb.library.configuration.ConfigurationFrameLayout;

import outline.RoundOutlineProvider;

public class CommonContainerLayout extends ConfigurationFrameLayout {

    public CommonContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 0: no corners, 1: equal corners via outline, 2: mixed corners via clip path
    public int clipMode = 0;
    public float[] radii;
    public final Path clipPath = new Path();

    /**
     * values must be non-null and non-empty. For example, {8,8,8,8} gives mode 1, {0,0,0,0} gives
     * mode 0 and {8,8,0,0} gives mode 2; values that are all zero or negative count as zero.
     */
    public void setRadiusArray(float[] values) {
        radii = g_2.o(values);
        float value0 = values[0];


        boolean isSame = true, isZero = true;
        for (float value : values) {
            if (isZero && value > 0) {
                isZero = false;
            }
            if (isSame && !(Math.abs(value - value0) < 0.0001f)) {
                isSame = false;
            }
        }
        clipMode = isZero ? 0 : (isSame ? 1 : 2);
        if (clipMode == 1) {
            setClipToOutline(true);
            // Equal corners are clipped by the view outline, which uses only radii[0].
            setOutlineProvider(new RoundOutlineProvider(radii[0]));
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            if (clipMode == 2) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                int width = getWidth();
                int height = getHeight();
                clipPath.reset();
                // Before layout the size is zero and the path stays empty; onSizeChanged fills it
                // in once a size is known.
                if (width > 0 && height > 0) {
                    // addRoundRect reads eight values from radii, two for each corner.
                    clipPath.addRoundRect(new RectF(0.0f, 0.0f, width, height), radii, Path.Direction.CW);
                }
            } else {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        postInvalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (clipMode == 2 && radii != null) {
            clipPath.reset();
            if (w > 0 && h > 0) {
                clipPath.addRoundRect(new RectF(0.0f, 0.0f, w, h), radii, Path.Direction.CW);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // save and restore keep the clip off any later drawing on the same canvas. An empty path,
        // as before layout, turns clipping off.
        boolean clipPathEnabled = clipMode == 2 && !clipPath.isEmpty();
        if (clipPathEnabled) {
            canvas.save();
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        if (clipPathEnabled) {
            canvas.restore();
        }
    }
}
