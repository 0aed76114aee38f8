/*
 * Shows a dialog with a spinning progress view and an optional message below it, built from a
 * ProgressConfig. show4 reuses the dialog stored under the config's cache key in the inherited
 * dialogs map when there is one, and otherwise constructs a new dialog. createContentView casts
 * the params back to ProgressConfig and builds a vertical LinearLayout padded from the config. The
 * progress view is size by size pixels, and a TextView is added under it only when message is
 * non-null.
 */
package progress;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.progress.CommenProgressView;

import app.util.AppUtils;
import ui.dialog.BaseDialog;
import ui.dialog.DialogParams;

public final class ProgressDialog extends BaseDialog {
    public ProgressConfig config;

    public static void show4(Activity activity, ProgressConfig dialogParams) {
        // Returns early so nothing is shown on an activity that is already going away.
        if (activity.isFinishing()) {
            return;
        }
        BaseDialog dialog = (BaseDialog) dialogs.get(dialogParams.getCacheKey(activity));
        if (dialog == null) {
            dialog = new ProgressDialog(activity, dialogParams);
        }
        dialog.show();
    }

    public ProgressDialog(Activity activity, DialogParams params) {
        super(activity, params);
    }

    @Override
    public final View createContentView(Context context, DialogParams params) {
        // Throws ClassCastException if the params are not a ProgressConfig.
        config = (ProgressConfig) params;
        if (!config.focusable) {
            // lets touches outside the dialog reach the windows behind it
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        CommenProgressView view = new CommenProgressView(context, null);
        view.setAnimationDuration(config.animationDuration);
        view.setAnimationInterpolator(config.interpolator);
        view.setAnimationRepeatMode(config.repeatMode);
        // The default ring is built once and stored in the config. Later dialogs built from the
        // same config reuse it, so changing config.color afterwards does not recolor them.
        if (config.drawable == null) {
            CircleProgressDrawable drawable = new CircleProgressDrawable(AppUtils.dpToPx(context, 4f));
            drawable.color = config.color;
            config.drawable = drawable;
        }
        view.setProgressDrawable(config.drawable);
        contentView.addView(view, new LinearLayout.LayoutParams(config.size, config.size));
        if (config.message != null) {
            TextView textView = new TextView(context);
            // textSize is already in pixels from spToPx, so the PX unit stops it from being scaled
            // a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
            textView.setText(config.message);
            textView.setTextColor(config.textColor);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // 4 is View.TEXT_ALIGNMENT_CENTER.
            textView.setTextAlignment(4);

            // -2 by -2 is wrap content in both directions, so the text is centered by the parent's
            // horizontal gravity.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = config.messageTopMargin;
            contentView.addView(textView, layoutParams);
        }
        return contentView;
    }
}
