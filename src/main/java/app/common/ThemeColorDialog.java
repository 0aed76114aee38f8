/*
 * Non-draggable variant of the base bottom sheet that uses the dialog color for its navigation bar
 * value and solid background, with only the top corners rounded.
 */
package app.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.util.AppUtils;

import java.util.Arrays;

import media.video.to.mp3.convert.R;

public abstract class ThemeColorDialog extends BaseDialog {
    @Override
    public final boolean isDraggable() {
        return false;
    }

    @Override
    public final int getNavBarMode() {
        int color15 = this.getResources().getColor(R.color.default_dialog_color);
        return color15;
    }

    /**
     * Indices 0 to 3 hold the x/y radii of the top-left and top-right corners and get 20dp. The
     * other four stay 0, so the bottom corners are square.
     */
    @Override
    public final float[] getCornerRadii() {
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, AppUtils.dpToPx(this.activity, 20.0F));
        return radii;
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        int color = this.getResources().getColor(R.color.default_dialog_color);
        return new ColorDrawable(color);
    }
}
