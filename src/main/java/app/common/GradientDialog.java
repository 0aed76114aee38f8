/*
 * Fixed-behaviour bottom sheet that cannot be dragged or hidden by gesture and closes on an
 * outside touch. It uses the dialog color for both the navigation bar value and its background.
 * Every setting is final, so subclasses change only the content.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.content.ColorResolver;
import app.dialog.BaseBottomSheetDialog;
import app.util.AppUtils;
import com.prisario.videoconvert.base.BaseActivity;
import media.video.to.mp3.convert.R;

public abstract class GradientDialog extends BaseBottomSheetDialog<BaseActivity> {
    @Override
    public final boolean isDraggable() {
        return false;
    }

    @Override
    public final boolean isOutsideTouchDismissible() {
        return true;
    }

    @Override
    public final boolean isHideableEnabled() {
        return false;
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public final int getNavBarMode() {
        return ColorResolver.getColor(this.activity, R.color.default_dialog_color);
    }

    /**
     * Radii come in x/y pairs per corner, starting at the top left and going clockwise. The first
     * four values round the top corners by 20dp, and the zeros keep the bottom corners square so
     * the sheet sits flush on the screen edge. Identical gradient stops make the fill solid.
     */
    @Override
    public final Drawable getBackgroundDrawable() {
        int radius = AppUtils.dpToPx(this.activity, 20.0F);
        GradientDrawable gradient = new GradientDrawable();
        float r = radius;
        gradient.setCornerRadii(new float[]{r, r, r, r, 0.0f, 0.0f, 0.0f, 0.0f});
        gradient.setOrientation(GradientDrawable.Orientation.TL_BR);
        int color15 = this.getResources().getColor(R.color.default_dialog_color);
        gradient.setColors(new int[]{color15, color15});
        return gradient;
    }
}
