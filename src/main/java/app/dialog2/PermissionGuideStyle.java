/*
 * Fills the title, messages, tip, buttons and background of a custom dialog with permission guide
 * strings, and each override branches on the variant fixed at construction. Variant 0 shows three
 * message lines, the third being a permission-denied message, plus a denied tip. Any other value
 * shows four guide messages and an allow-for-all tip. Both variants use white text and share the
 * same cancel button, title and background, and they differ only in the open button's ripple
 * colors.
 */
package app.dialog2;

import android.graphics.Color;
import android.widget.TextView;

import app.helper.ConvertItemInfo;
import app.util.AppUtils;
import com.bumptech.glide.d_2;
import com.prisario.videoconvert.base.BaseActivity;
import ui.dialog.CustomDialogParams;

import media.video.to.mp3.convert.R;

public final class PermissionGuideStyle extends d_2 {
    /**
     * 0 selects the three-message variant. Every other value, negatives included, takes the
     * default branch in each method.
     */
    public final int variant;

    public PermissionGuideStyle(int type) {
        this.variant = type;
    }

    @Override
    public void v(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        switch (variant) {
            case 0:
                tv1.setText(R.string.vtm_video_permission_guide_msg1);
                tv2.setText(R.string.vtm_video_permission_guide_msg2);
                tv3.setText(R.string.vtm_permission_denied_msg3);
                tv1.setTextColor(Color.WHITE);
                tv2.setTextColor(Color.WHITE);
                tv3.setTextColor(Color.WHITE);
                break;
            default:
                tv1.setText(R.string.vtm_video_permission_guide_msg1);
                tv2.setText(R.string.vtm_video_permission_guide_msg2);
                tv3.setText(R.string.vtm_video_permission_guide_msg3);
                tv4.setText(R.string.vtm_video_permission_guide_msg4);
                tv1.setTextColor(Color.WHITE);
                tv2.setTextColor(Color.WHITE);
                tv3.setTextColor(Color.WHITE);
                tv4.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void r(TextView textView) {
        switch (variant) {
            case 0:
                // Here the string is resolved through the view's own context before being set,
                // unlike the other methods, which pass the resource id directly.
                textView.setText(textView.getContext().getString(R.string.vtm_permission_denied_tip));
                textView.setTextColor(Color.WHITE);
                break;
            default:
                textView.setText(textView.getContext().getString(R.string.vtm_video_allow_permission_for_all_tip));
                textView.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void s(TextView textView) {
        switch (variant) {
            case 0:
                textView.setTextColor(Color.WHITE);
                textView.setText(R.string.cancel);
                // Both branches give the cancel button the same text, color and ripple background,
                // so the variant has no effect on this button.
                textView.setBackground(AppUtils.createRippleRect(10000.0f, 452984831, 218103808));
                break;
            default:
                textView.setTextColor(Color.WHITE);
                textView.setText(R.string.cancel);
                textView.setBackground(AppUtils.createRippleRect(10000.0f, 452984831, 218103808));
                break;
        }
    }

    @Override
    public void t(BaseActivity baseActivity, CustomDialogParams customDialogParams) {
        switch (variant) {
            case 0:
                // super.t runs first, so any background it sets is then replaced. The replacement
                // is a round rect built from 20 dp, converted to pixels for this activity, in
                // default_dialog_color.
                super.t(baseActivity, customDialogParams);
                customDialogParams.background = AppUtils.createRoundRect(AppUtils.dpToPx(baseActivity, 20.0f), baseActivity.getResources().getColor(R.color.default_dialog_color));
                break;
            default:
                super.t(baseActivity, customDialogParams);
                customDialogParams.background = AppUtils.createRoundRect(AppUtils.dpToPx(baseActivity, 20.0f), baseActivity.getResources().getColor(R.color.default_dialog_color));
                break;
        }
    }

    @Override
    public void u(TextView textView) {
        switch (variant) {
            case 0:
                // The open button is the one control whose ripple colors depend on the variant;
                // its text is the same in both branches.
                textView.setText(R.string.vtm_video_open);
                textView.setBackground(AppUtils.createRippleRect(10000.0f, -12880385, 872415231));
                break;
            default:
                textView.setText(R.string.vtm_video_open);
                ConvertItemInfo.getInstance().getThemeColor();
                textView.setBackground(AppUtils.createRippleRect(10000.0f, -16776961, 872415231));
                break;
        }
    }

    @Override
    public void w(TextView textView) {
        switch (variant) {
            case 0:
                // Title text and color are identical for both variants.
                textView.setText(R.string.vtm_video_permission_guide_title);
                textView.setTextColor(Color.WHITE);
                break;
            default:
                textView.setText(R.string.vtm_video_permission_guide_title);
                textView.setTextColor(Color.WHITE);
                break;
        }
    }
}
