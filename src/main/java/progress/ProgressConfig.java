/*
 * Holds the progress dialog's look and behavior on top of the inherited dialog parameters. create
 * fills the fields with defaults, converting dp and sp to pixels for the given activity, and
 * leaves message and drawable null. ProgressDialog reads these fields when it builds its content,
 * and it stores a lazily built drawable back into drawable. hashCode folds a few of these fields
 * into the inherited hash.
 */
package progress;

import android.app.Activity;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

import app.util.AppUtils;
import ui.dialog.DialogParams;

public final class ProgressConfig extends DialogParams {
    public int color;
    public String message;
    public CircleProgressDrawable drawable;
    public int size;
    public float textSize;
    public boolean focusable;
    public int messageTopMargin;
    public int animationDuration;
    public int repeatMode;
    public LinearInterpolator interpolator;
    public int textColor;

    public static ProgressConfig create(Activity activity) {
        ProgressConfig progressConfig = new ProgressConfig();
        int size = AppUtils.dpToPx(activity, 48f);
        progressConfig.size = size;
        progressConfig.width = AppUtils.dpToPx(activity, 168f);
        // -2 matches Android's WRAP_CONTENT constant.
        progressConfig.height = -2;
        // 0x40 in the top byte gives black at alpha 64 of 255, about 25% opacity.
        progressConfig.background = AppUtils.createRoundRect(AppUtils.dpToPx(activity, 8f), 0x40_000000);
        progressConfig.focusable = true;
        progressConfig.textSize = AppUtils.spToPx(activity, 16f);
        progressConfig.dimAmount = 0.35f;
        int paddingLeft = AppUtils.dpToPx(activity, 16f);
        int paddingTop = AppUtils.dpToPx(activity, 24f);
        progressConfig.paddingLeft = paddingLeft;
        progressConfig.paddingRight = paddingLeft;
        progressConfig.paddingTop = paddingTop;
        progressConfig.paddingBottom = AppUtils.dpToPx(activity, 16f);
        progressConfig.messageTopMargin = AppUtils.dpToPx(activity, 16f);
        progressConfig.textColor = 0xCC_FFFFFF;
        progressConfig.animationDuration = 800;
        progressConfig.interpolator = new LinearInterpolator();
        progressConfig.repeatMode = 1;
        progressConfig.color = Color.WHITE;
        progressConfig.cancelable = false;
        progressConfig.canceledOnTouchOutside = false;
        return progressConfig;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field, with a null
        // message counting as 0. Color, textColor, the drawable, focusable and the animation
        // fields do not change the result.
        return ((((super.hashCode() * 31 + (message == null ? 0 : message.hashCode())) * 31 + messageTopMargin) * 31 + size) * 31) + Float.valueOf(textSize).hashCode();
    }
}
