/*
 * Supplies the text and styling for a permission guide dialog through overrides of
 * com.bumptech.glide.d_2, and x builds and shows that dialog. x inflates the guide layout and
 * wires the positive button to its runnable argument and the negative button to this object. It
 * then calls t, w, r, v, u and s in that order to style the container, title, message, tip rows
 * and both buttons. Last, it hands the filled params to CommonDialog.showCustom.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import listener.ActionClickListener;
import app.helper.ConvertItemInfo;
import ui.dialog.CommonDialog;
import ui.dialog.CustomDialogParams;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;

import media.video.to.mp3.convert.R;

public final class PermissionGuideConfig extends com.bumptech.glide.d_2 {

    /**
     * Stored at construction. The positive button in x is wired to x's own runnable argument
     * instead.
     */
    public final Runnable callback;

    public PermissionGuideConfig(Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public void r(TextView textView) {
        Context context = textView.getContext();
        textView.setText(context.getString(R.string.vtm_notification_allow_permission_for_all_tip));
        textView.setTextColor(-1);
    }

    @Override
    public void s(TextView textView) {
        textView.setTextColor(-1);
        textView.setText(R.string.cancel);
        textView.setBackground(AppUtils.createRippleRect(10000.0f, 452984831, 218103808));
    }

    @Override
    public void t(BaseActivity baseActivity, CustomDialogParams customDialogParams) {
        super.t(baseActivity, customDialogParams);
        customDialogParams.background = AppUtils.createRoundRectDrawable(AppUtils.dpToPx(baseActivity, 20.0f), baseActivity.getResources().getColor(R.color.default_dialog_color));
    }

    @Override
    public void u(TextView textView) {
        textView.setText(R.string.vtm_video_open);
        ConvertItemInfo.getInstance().getThemeColor();
        textView.setBackground(AppUtils.createRippleRect(10000.0f, -16776961, 872415231));
    }

    @Override
    public void v(TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        textView.setText(R.string.vtm_notification_permission_guide_msg);
        textView.setTextColor(-1);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
    }

    @Override
    public void w(TextView textView) {
        textView.setText(R.string.vtm_video_permission_guide_title);
        textView.setTextColor(-1);
    }

    @Override
    public void x(Activity activity, Runnable runnable) {
        CustomDialogParams customDialogParams = new CustomDialogParams();
        customDialogParams.customView = activity.getLayoutInflater().inflate(R.layout.common_layout_visual_guide_dialog, null);
        TextView textView = customDialogParams.customView.findViewById(R.attr.dialog_title);
        TextView textView2 = customDialogParams.customView.findViewById(R.attr.dialog_message);
        TextView textView3 = customDialogParams.customView.findViewById(R.attr.dialog_tip_1);
        TextView textView4 = customDialogParams.customView.findViewById(R.attr.dialog_tip_2);
        TextView textView5 = customDialogParams.customView.findViewById(R.attr.dialog_tip_3);
        TextView textView6 = customDialogParams.customView.findViewById(R.attr.dialog_tip_4);
        TextView textView7 = customDialogParams.customView.findViewById(R.attr.dialog_positive_button);
        // The positive button gets code 1 with the given runnable, and the negative button gets
        // code 6 with this object.
        textView7.setOnClickListener(new ActionClickListener(runnable, 1));
        TextView textView8 = customDialogParams.customView.findViewById(R.attr.dialog_negative_button);
        textView8.setOnClickListener(new ActionClickListener(this, 6));
        BaseActivity baseActivity = (BaseActivity) activity;
        t(baseActivity, customDialogParams);
        w(textView);
        r(textView2);
        v(textView3, textView4, textView5, textView6);
        u(textView7);
        s(textView8);
        CommonDialog.showCustom(baseActivity, customDialogParams);
    }
}
