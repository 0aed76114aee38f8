/*
 * Concrete dialog that shows either a caller-supplied view (CustomDialogParams) or a layout with
 * an optional title, message and two buttons (MediaItemHolder). The static show methods look up
 * the params' cache key in BaseDialog.dialogs and reuse a registered instance, creating one
 * otherwise. Creation registers the new dialog through the BaseDialog constructor. Button clicks
 * go to DialogButtonListener, which calls the holder's listeners or dismisses.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media3.AppHelper;

import com.prisario.videoconvert.base.BaseActivity;

import media.video.to.mp3.convert.R;

public final class CommonDialog extends BaseDialog {

    public final int contentType;
    public static final int DEFAULT_TYPE = 0;

    public CommonDialog(Activity activity, DialogParams dialogParams, int i) {
        // BaseDialog's constructor calls createContentView before this field is set, so
        // createContentView tells the custom content (type 0) by its CustomDialogParams.
        super(activity, dialogParams);
        this.contentType = i;
    }

    /**
     * 显示指定Activity中的指定的对话框
     * @param activity Activity实例
     * @param params 对话框配置参数
     */
    public static void showMessage(Activity activity, MediaItemHolder params) {
        // Does nothing for a finishing activity. Repeated calls with the same params show one
        // dialog instead of stacking copies. A dismissed dialog has left the map, so the next call
        // builds a fresh one.
        if (activity.isFinishing()) return;
        String key = params.getCacheKey(activity);
        BaseDialog dialog = (BaseDialog) dialogs.get(key);
        if (dialog == null) {
            dialog = new CommonDialog(activity, params, 1);
        }
        dialog.show();
    }

    /*显示客制化弹窗*/
    /**
     * 显示指定Activity中的指定的自定义对话框
     * @param baseActivity BaseActivity实例
     * @param params 自定义对话框的配置参数
     */
    public static void showCustom(BaseActivity baseActivity, CustomDialogParams params) {
        // Same lookup-or-create flow as showMessage, but for custom content.
        if (baseActivity.isFinishing()) return;
        String key = params.getCacheKey(baseActivity);
        BaseDialog dialog = (BaseDialog) dialogs.get(key);
        if (dialog == null) {
            dialog = new CommonDialog(baseActivity, params, DEFAULT_TYPE);
        }
        dialog.show();
    }


    /**
     * contentType
     * 创建并返回对话框的内容视图,支持两种类型
     * <p>
     * {@code 0} -> 自定义对话框,允许添加自定义视图
     * 其他 -> 包含按钮的简单对话框,还支持标题和消息文本
     */
    @Override
    public final View createContentView(Context context, DialogParams params) {

        // 返回完全自定义的对话框视图
        if (params instanceof CustomDialogParams) {
            CustomDialogParams customParams = (CustomDialogParams) params;

            // 创建一个垂直布局的LinearLayout作为容器
            LinearLayout linearLayout = new LinearLayout(context);
            // Padding goes on the wrapper and sideMargin on the custom view, so the two add up at
            // the sides. The custom view is first detached from any earlier parent, because a View
            // can have only one parent and addView would throw otherwise. This lets the same view
            // be placed in a new dialog.
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // 应用内边距
            linearLayout.setPadding(customParams.paddingLeft, customParams.paddingTop, customParams.paddingRight, customParams.paddingBottom);

            //如果设置了customParams.customView
            if (customParams.customView != null) {
                // 检查customParams.customView是否已经添加了父容器
                if (customParams.customView.getParent() != null) {
                    // 从当前父容器中移除该视图
                    ((ViewGroup) customParams.customView.getParent()).removeView(customParams.customView);
                }
                // 创建布局参数,宽度设置为匹配父容器,高度设置为内容包裹
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // 设置上下边距为0
                layoutParams.bottomMargin = 0;
                layoutParams.topMargin = 0;

                // 设置左右边距为customParams.sideMargin
                layoutParams.leftMargin = customParams.sideMargin;
                layoutParams.rightMargin = customParams.sideMargin;

                // 将自定义视图添加到布局中
                linearLayout.addView(customParams.customView, layoutParams);
            }

            // 返回构建的完全自定义的对话框视图
            return linearLayout;
        }

        // 处理其他类型的对话框视图
        MediaItemHolder holder = (MediaItemHolder) params;
        // This cast is unconditional: any params that are not CustomDialogParams must be a
        // MediaItemHolder.
        AppHelper extras = holder.extras;
        int layoutId = holder.layoutId;
        View dialogView;

        // 如果没有提供布局资源ID,使用默认的LinearLayout
        if (layoutId == 0) {
            dialogView = new LinearLayout(context);
        } else {
            //从布局资源中创建视图
            View inflated = View.inflate(context, layoutId, (ViewGroup) null);
            dialogView = inflated;

            // 应用内边距
            inflated.setPadding(holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom);

            // 配置标题文本视图
            if (holder.title != null) {
                // 找到标题文本视图
                TextView titleTextView = (TextView) dialogView.findViewById(R.attr.common_dialog_title);
                // The title, message and each button are made visible only when their text is
                // non-null. Sizes are applied as raw pixels (COMPLEX_UNIT_PX), so holder sizes
                // must already be in px.
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setTextColor(holder.titleColor);
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.titleSize);
                titleTextView.setText(holder.title);
                if (holder.titleTypeface != null) {
                    titleTextView.setTypeface(holder.titleTypeface);
                }
            }

            // 配置消息文本视图
            if (holder.message != null) {
                TextView text = (TextView) dialogView.findViewById(R.attr.common_dialog_msg);
                text.setVisibility(View.VISIBLE);
                text.setTextColor(holder.messageColor);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.messageSize);
                text.setText(holder.message);
                // Extra spacing is 0 and lineSpacing acts as a multiplier; for example, 1.2 gives
                // 120% line height.
                text.setLineSpacing(0.0F, holder.lineSpacing);
            }

            // 配置按钮容器和按钮
            if (holder.positiveText != null || holder.negativeText != null) {
                // The button container is looked up only when at least one button has text. It is
                // made visible by whichever button gets configured.
                View buttonContainer = dialogView.findViewById(R.attr.common_dialog_button_container);

                // 配置取消按钮
                if (holder.negativeText != null) {
                    TextView nagetiveButton = buttonContainer.findViewById(R.attr.common_dialog_negative);
                    nagetiveButton.setTextColor(holder.buttonColors());
                    nagetiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.buttonSize);
                    // keepOpen switches the button labels to upper case; it has no other effect in
                    // this method.
                    nagetiveButton.setText(holder.keepOpen ? holder.negativeText.toUpperCase() : holder.negativeText);
                    if (holder.buttonTypeface != null) nagetiveButton.setTypeface(holder.buttonTypeface);
                    nagetiveButton.setBackground(holder.negativeDrawable);
                    // Type 0 marks the negative button for DialogButtonListener. The positive
                    // button uses 1, which that listener handles as its default case.
                    nagetiveButton.setOnClickListener(new DialogButtonListener(this, holder, 0));
                    nagetiveButton.setVisibility(View.VISIBLE);
                    buttonContainer.setVisibility(View.VISIBLE);
                }

                // 配置确认按钮
                if (holder.positiveText != null) {
                    TextView positiveButton = buttonContainer.findViewById(R.attr.common_dialog_positive);
                    positiveButton.setTextColor(holder.buttonColors());
                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.buttonSize);
                    if (holder.buttonTypeface != null) {
                        positiveButton.setTypeface(holder.buttonTypeface);
                    }
                    positiveButton.setText(holder.keepOpen ? holder.positiveText.toUpperCase() : holder.positiveText);
                    positiveButton.setBackground(holder.positiveDrawable);
                    positiveButton.setOnClickListener(new DialogButtonListener(this, holder, 1));
                    positiveButton.setVisibility(View.VISIBLE);
                    buttonContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        // 返回构建好的对话框视图
        return dialogView;
    }

}
