/*
 * Draws a ring that fits the smaller side of its bounds, shaded by a sweep gradient that runs from
 * fully transparent to mostly opaque in the chosen color. The shader is rebuilt only in
 * onBoundsChange, so a new color takes effect only at the next bounds change.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public final class CircleProgressDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int color;

    public CircleProgressDrawable(int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        color = Color.WHITE;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        // Pulls the radius in by half the stroke so the stroke stays inside the bounds: 96 px
        // bounds with an 8 px stroke give a radius of 48 - 4 = 44, and the outer edge lands at 48.
        radius -= paint.getStrokeWidth() / 2;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        int startColor = ColorUtils.setAlphaComponent(color, 0);
        // 204 of 255 is 80% alpha, so the gradient ends slightly see-through.
        int endColor = ColorUtils.setAlphaComponent(color, 204);
        paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor));
    }
}
