/*
 * Base for the app's dialogs. It builds a shared frame layout, asks the subclass for the content
 * view, sizes and styles the window, and keeps every live dialog in a static map keyed by
 * DialogParams.getCacheKey. The constructor registers the dialog and dismiss removes it. The
 * static dismiss methods close dialogs in bulk through the map's iterator, with dismissingAll
 * raised so dismiss leaves the map alone mid-iteration. A width of -10 means 90% of a scaled
 * screen size; it is recomputed in show and on configuration changes.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.dialog.ConsumeTouchListener;
import app.dialog.TouchDismissListener;
import app.update.UpdateDismissListener;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lb.library.dialog.CommonContainerLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import config.ConfigurationListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import media.video.to.mp3.convert.R;

public abstract class BaseDialog extends Dialog implements ConfigurationListener {
    /**
     * Maps each cache key to its live dialog. Keys begin with the owning activity's toString(),
     * which dismissForActivity matches by prefix.
     */
    public static final HashMap dialogs = new HashMap();
    /**
     * Raised only while a bulk dismiss iterates the map, so that dismiss() leaves removal to the
     * iterator.
     */
    public static boolean dismissingAll = false;
    public final FrameLayout container;
    public final FrameLayout contentLayout;
    public final CommonContainerLayout containerLayout;
    public final View contentView;
    public final DialogParams params;
    public final BottomSheetDismisser sheetCallback;
    public BottomSheetBehavior behavior;
    public final String key;

    public abstract View createContentView(Context context, DialogParams params);

    /**
     * The order of steps matters here. The no-title feature must be requested before
     * setContentView, or Android throws. createContentView is called inside this constructor, so
     * it runs before any subclass field is assigned.
     */
    public BaseDialog(Activity activity, DialogParams params) {
        super(activity, params.themeId);
        this.sheetCallback = new BottomSheetDismisser(this);
        this.params = params;
        this.key = params.getCacheKey(activity);
        dialogs.put(params.getCacheKey(activity), this);
        AppUtils.isLandscape(activity);

        // region 1 初始化与设置Dialog的Window
        Window window = getWindow();
        if (window != null) {
            // 设置为无标题
            window.requestFeature(Window.FEATURE_NO_TITLE);

            // 设置沉浸模式
            if (params.immersive) {
                AppUtils.setImmersiveFlags(window);
            }
        }

        // 根据是否为全屏模式 布局
        if (params.fullScreen) {
            setContentView(R.layout.common_dialog_layout_full);
        } else {
            setContentView(R.layout.common_dialog_layout);
        }

        // 设置对话框的内容布局
        CommonContainerLayout containerLayout;
        View view = findViewById(R.attr.common_dialog_content);
        this.contentLayout = (FrameLayout) view;

        InterceptTouchCoordinatorLayout coordinatorLayout = findViewById(R.attr.common_dialog_coordinator);
        coordinatorLayout.setInterceptTouchEvent(false);

        // 处理屏幕方向变化
        this.containerLayout = containerLayout = findViewById(R.attr.common_dialog_background);
        containerLayout.setOnConfigurationChangeListener(this);

        // 找到对话框的容器
        container = findViewById(R.attr.common_dialog_container);

        // 设置内容布局及其所有父布局不处理系统窗口
        do {
            // Walks from the content layout up through every ancestor to the root, turning off
            // fitsSystemWindows at each level. This way no ancestor pads itself for system-bar
            // insets.
            view.setFitsSystemWindows(false);
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        } while (view != null);
        // endregion

        // region 2 初始化内容视图
        // 创建对话框内容的视图,由子类提供
        contentView = this.createContentView(getContext(), params);

        // 计算对话框的宽度
        int width = params.width;
        // -10 is the ratio marker set by DialogParams.applyDefaults. Any other value is used
        // unchanged as the layout width.
        if (width == -10) {
            width = AppUtils.scaledSize(getContext(), 0.9F);
        }
        // Gravity 17, set below, is Gravity.CENTER; it centres the background box in the
        // coordinator. The content fills the container's width and takes params.height as its
        // height.
        androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams layoutParams = new androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中
        layoutParams.gravity = 17;
        containerLayout.setLayoutParams(layoutParams);

        // 将内容视图添加到容器中
        container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, params.height));
        // endregion

        // region 3 设置对话框的事件监听器
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        // The outside view is optional in the layout, so the touch-to-dismiss listener is attached
        // only when that view exists.
        View outside = contentLayout.findViewById(R.attr.common_dialog_outside);
        if (outside != null) {
            outside.setOnTouchListener(new TouchDismissListener(this, 1));
        }
        CommonContainerLayout box = this.containerLayout;
        // The box gets its own touch listener, so touches on it are handled separately from the
        // outside view's dismiss listener.
        box.setOnTouchListener(new ConsumeTouchListener());
        if (params.background != null) {
            box.setBackground(params.background);
        } else {
            box.setBackgroundColor(Color.WHITE);
        }
        // endregion
    }

    /**
     * Closes every registered dialog. Errors from dismiss() are swallowed, and each entry is
     * removed through the iterator regardless. The finally block resets dismissingAll even if the
     * loop throws, so later single dismisses remove themselves again.
     */
    public static void dismissAll() {
        if (dialogs.isEmpty()) return;
        try {
            // While this flag is up, dismiss() skips dialogs.remove(key). Removing from the
            // HashMap any other way during this iteration would throw
            // ConcurrentModificationException.
            dismissingAll = true;
            Iterator i = dialogs.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                try {
                    ((BaseDialog) entry.getValue()).dismiss();
                } catch (Exception e) {
                    // ignore
                }
                i.remove();
            }
        } finally {
            dismissingAll = false;
        }
    }

    /**
     * Works like dismissAll but only touches keys that start with activity.toString(), meaning
     * dialogs created for that activity instance. All other dialogs stay in the map.
     */
    public static void dismissForActivity(Activity activity) {
        if (dialogs.isEmpty()) return;
        try {
            dismissingAll = true;
            String header = activity.toString();
            Iterator i = dialogs.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                if (((String) entry.getKey()).startsWith(header)) {
                    try {
                        ((BaseDialog) entry.getValue()).dismiss();
                    } catch (Exception e) {
                        // ignore
                    }
                    i.remove();
                }
            }
        } finally {
            dismissingAll = false;
        }
    }

    /**
     * Removes the dialog from the map before dismissing it, so dismiss's own removal then finds
     * nothing. If no dialog is registered under the params' key, nothing happens.
     */
    public static void dismissDialog(Activity activity, DialogParams params) {
        String key = params.getCacheKey(activity);
        if (dialogs.isEmpty()) return;
        BaseDialog dialog = (BaseDialog) dialogs.remove(key);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Acts only when width is the -10 ratio marker; the 90% width is then recomputed from the new
     * configuration. A non-full-screen dialog updates both its window attributes and the box. A
     * full-screen one only resizes the box, because show already made its window match the parent.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        //this.contentView是否为null
        if (contentView != null) {
            DialogParams params = this.params;
            //this.params是否为null,params.width是否等于-10
            if (params != null && params.width == -10) {
                //根据configuration获取对话框的宽度
                int screenWidth = AppUtils.scaledSizeForConfig(getContext(), configuration, 0.9F);
                if (!params.fullScreen) {//如果非全屏
                    Window window = getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        if (attributes != null) {
                            attributes.width = screenWidth;
                            window.setAttributes(attributes);//设置新的宽度
                        }
                    }
                    //获取containerLayout的layoutParams
                    ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
                    if (layoutParams != null) {
                        //重新设置宽度
                        layoutParams.width = screenWidth;
                        //应用新的宽度,更新组件的布局参数
                        containerLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = screenWidth;
                        containerLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * With a visible, hideable bottom sheet, the first call only animates it to STATE_HIDDEN.
     * BottomSheetDismisser then calls dismiss again, and since the state is now hidden, that call
     * reaches super.dismiss. The dismiss listener runs on each pass. All exceptions are swallowed,
     * so a failed dismiss is silent.
     */
    @Override
    public final void dismiss() {
        BottomSheetBehavior bottomSheetBehavior = behavior;//底部弹出菜单
        try {
            if (!dismissingAll) {
                //从对话框集合中移除当前对话框
                dialogs.remove(key);
            }
            //当前params是否为null
            if (params != null) {
                //是否设置了关闭监听
                UpdateDismissListener onDismissListener = params.dismissListener;
                if (onDismissListener != null) {
                    //通知关闭
                    onDismissListener.onDismiss(this);
                }
            }
            //bottomSheetBehavior不为null,state是否不等于STATE_HIDDEN
            if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN && bottomSheetBehavior.isHideable()) {
                //执行底部弹出菜单消失
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Attach adds sheetCallback and detach removes the same object. The hidden-state callback is
     * therefore active only while the window is attached.
     */
    @Override
    public final void onAttachedToWindow() {//显示时调用
        super.onAttachedToWindow();
        BottomSheetBehavior bottomSheetBehavior = behavior;
        if (bottomSheetBehavior != null) {//是否为底部弹出菜单
            bottomSheetBehavior.addBottomSheetCallback(sheetCallback);//注册状态回调
        }
    }

    @Override
    public final void onDetachedFromWindow() {//取消显示时调用
        BottomSheetBehavior bottomSheetBehavior = behavior;
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        DialogParams params = this.params;
        if (params != null) {
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        DialogParams params = this.params;
        if (params != null) {
            return super.onSaveInstanceState();
        }
        Bundle state = new Bundle();
        return state;
    }

    /**
     * For immersive dialogs, FLAG_NOT_FOCUSABLE is set before super.show and cleared after it. The
     * window is added without taking focus, so the immersive system-bar state is not reset, and
     * focus is restored once the window is up.
     */
    @Override
    public final void show() {
        Window window = getWindow();
        DialogParams params = this.params;
        if (window != null && params.immersive) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        // First, get the attributes of the dialog's window
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // Full-screen windows fill the parent. Otherwise the width follows params, where -10
            // again means 90% of the scaled screen size, and the height is params.height.
            if (params.fullScreen) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                // Set the width of the dialog
                if (params.width == -10) {
                    attributes.width = AppUtils.scaledSize(getContext(), 0.9F);
                } else {
                    attributes.width = params.width;
                }
                attributes.height = params.height;
            }
            // Flag indicating that the dialog should dim the screen
            attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // Set the amount of dimming
            attributes.dimAmount = params.dimAmount;
            // Apply the changes to the window
            window.setAttributes(attributes);
            // Set the background to a transparent color drawable
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -1 keeps the theme's window animations; applyDefaults sets DialogAnim instead.
            int animationId = params.animationId;
            if (animationId != -1) {
                window.setWindowAnimations(animationId);
            }
        }
        if (params.immersive) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
