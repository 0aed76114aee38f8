/*
 * Base dialog fragment that follows the activity's full-screen setting and never cancels on an
 * outside touch. Once the view exists, it gives optional OK and cancel buttons pill-shaped ripple
 * backgrounds, and it sits on a 16dp rounded panel in the dialog color.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import app.dialog.BaseDialogFragment;
import app.util.AppUtils;
import com.prisario.videoconvert.base.BaseActivity;
import media.video.to.mp3.convert.R;

public abstract class ButtonDialog extends BaseDialogFragment<BaseActivity> {
    @Override
    public final boolean isFullscreen() {
        return this.activity.isFullScreenEnabled();
    }

    @Override
    public final boolean isTranslucentNavigation() {
        return false;
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * Either button may be missing from a subclass layout; each lookup is null-checked, so a
     * layout with one button or none still works. The radius of 1000 is larger than a normal
     * button height, which gives fully rounded ends.
     */
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        View okButton = view.findViewById(R.attr.dialog_button_ok);
        View cancelButton = view.findViewById(R.attr.dialog_button_cancel);
        if (okButton != null) {
            okButton.setBackground(AppUtils.createRippleRect(1000.0F, this.getResources().getColor(R.color.theme_color), 872415231));
        }

        if (cancelButton != null) {
            cancelButton.setBackground(AppUtils.createRippleRect(1000.0F, 234881023, 872415231));
        }

    }

    @Override
    public Drawable getBackgroundDrawable() {
        // All eight radii are equal, so every corner is rounded. Both gradient stops use the same
        // color, so the TL_BR orientation has no visible effect and the fill is solid.
        int radius = AppUtils.dpToPx(this.activity, 16.0F);
        GradientDrawable gradient = new GradientDrawable();
        float r = radius;
        gradient.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        gradient.setOrientation(GradientDrawable.Orientation.TL_BR);
        int color15 = this.getResources().getColor(R.color.default_dialog_color);
        gradient.setColors(new int[]{color15, color15});
        return gradient;
    }
}
