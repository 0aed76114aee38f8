/*
 * Shows a PopupWindow through a builder, dimming the host activity while it is up.
 * PopupWindowBuilder writes straight into the public fields of one CustomPopWindow, and create
 * calls build, which reads those fields once to make the PopupWindow. showAtLocation dims first
 * and then shows. The instance is its own dismiss listener, so every dismissal goes through
 * onDismiss. dimmedWindow is the state shared between showing and dismissing, and it holds the
 * window that needs restoring.
 */
package com.prisario.videoconvert.libView.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through PopupWindowBuilder. With a dark background the host activity's
 * window is dimmed to bgDarkAlpha while the popup shows and restored when it goes away; without
 * the status bar the popup is not clipped to the screen's decor, so it covers that bar too.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {
    public final Context context;
    public View contentView;
    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;
    public boolean focusable = true;
    public boolean enableBackgroundDark;
    public float bgDarkAlpha = 0.7f;
    public boolean showStatusBar = true;
    public PopupWindow popupWindow;
    public Window dimmedWindow;

    public CustomPopWindow(Context context) {
        this.context = context;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public CustomPopWindow build() {
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(focusable);
        // A fully transparent ColorDrawable, so only contentView's own background is seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setClippingEnabled(showStatusBar);
        popupWindow.setOnDismissListener(this);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        // Called before build, this shows nothing and dims nothing.
        if (popupWindow == null) {
            return this;
        }
        // A non-Activity context leaves the screen undimmed even when enableBackgroundDark is set.
        if (enableBackgroundDark && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Only values strictly between 0 and 1 are kept; 0, 1.0 or 1.5 all fall back to 0.7.
            params.alpha = bgDarkAlpha > 0f && bgDarkAlpha < 1f ? bgDarkAlpha : 0.7f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
            // Stays null when no dimming happened, so onDismiss then has nothing to undo.
            dimmedWindow = window;
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            onDismiss();
        }
    }

    @Override
    public void onDismiss() {
        Window window = dimmedWindow;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
            // Cleared so that a second dismiss or callback leaves the window alone.
            dimmedWindow = null;
        }
    }

    /**
     * Setters only change fields, so they must come before create; changes made after it don't
     * reach the PopupWindow already built.
     */
    public static class PopupWindowBuilder {
        public final CustomPopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            window.contentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            window.enableBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            window.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setShowStatusBar(boolean show) {
            window.showStatusBar = show;
            return this;
        }

        public CustomPopWindow create() {
            return window.build();
        }
    }
}
