/*
 * Base class for the app's dialog fragments; it sizes and styles the dialog window through
 * overridable hooks. onAttach records the activity and orientation, onCreate sets a no-title style
 * and makes the dialog cancelable, and onGetLayoutInflater applies bar and fullscreen flags.
 * onStart sets gravity, size, dim, soft-input mode, animations and a transparent window
 * background. Showing is refused while the activity is paused or the manager's state is saved.
 * Dismissal while paused is handed to the activity as a task instead of running immediately.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog2.ConvertProgressDialog;
import app.feedback.RefreshNavigationTask;
import app.util.AppUtils;

import com.prisario.base.activity.BActivity;

import media.video.to.mp3.convert.R;

public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {
    /**
     * Set in onAttach. getContext returns this field, so before attach both are null.
     */
    public BActivity activity;
    /**
     * The orientation seen at attach time, updated on each configuration change that flips it.
     */
    public boolean landscape;

    public View getBackgroundTarget(View view) {
        return view;
    }

    public abstract Drawable getBackgroundDrawable();

    public float getDimAmount() {
        return 0.35f;
    }

    public int getNavBarMode() {
        return 0;
    }

    /**
     * -1 means onStart leaves the window's soft-input mode unchanged.
     */
    public int getSoftInputMode() {
        return -1;
    }

    /**
     * -2 is WRAP_CONTENT.
     */
    public int getWindowHeight() {
        return -2;
    }

    /**
     * Bottom-aligned dialogs span the full width (-1). Others get a width from
     * AppUtils.scaledSizeForConfig with factor 0.9.
     */
    public int getWindowWidth(Configuration configuration) {
        if (isBottomAligned()) {
            return -1;
        }
        return AppUtils.scaledSizeForConfig(this.activity, configuration, 0.9f);
    }

    public boolean isBottomAligned() {
        return false;
    }

    public boolean isEdgeToEdge() {
        return AppUtils.isNearWhite(getNavBarMode());
    }

    public boolean isFullscreen() {
        return false;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Outside-touch dismissal is allowed for every subclass except ConvertProgressDialog. onStart
     * passes this value to setCanceledOnTouchOutside.
     */
    public boolean isOutsideTouchDismissible() {
        return !(this instanceof ConvertProgressDialog);
    }

    public boolean isTranslucentNavigation() {
        return false;
    }

    /**
     * Calls the framework's dismissAllowingStateLoss directly, skipping this class's override, so
     * no paused check runs here.
     */
    public void dismissDialog() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Sends a plain dismiss through the same paused-aware path as dismissAllowingStateLoss.
     */
    @Override
    public final void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * With no activity, nothing happens. While the activity is paused, the dismissal is handed to
     * it as a RefreshNavigationTask keyed "dismiss-" plus the subclass's full class name.
     */
    @Override
    public final void dismissAllowingStateLoss() {
        BActivity bActivity = this.activity;
        if (bActivity != null) {
            if (!bActivity.paused) {
                dismissDialog();
            } else {
                bActivity.runTask(new RefreshNavigationTask(this, "dismiss-".concat(getClass().getName())));
            }
        }
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    @Override
    public final int getTheme() {
        return isTranslucentNavigation() ? R.style.DialogTranslucentNavigationTheme : super.getTheme();
    }

    /**
     * The activity is stored right after super.onAttach. The cast throws for any activity that is
     * not a BActivity.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BActivity) activity;
        this.landscape = AppUtils.isLandscapeConfig(activity.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        boolean isLandscapeConfig;
        Dialog dialog;
        Window window;
        WindowManager.LayoutParams attributes;
        super.onConfigurationChanged(configuration);
        isLandscapeConfig = AppUtils.isLandscapeConfig(configuration);
        // Only an orientation flip resizes the window. Other configuration changes keep the width
        // and height set in onStart.
        if (this.landscape != isLandscapeConfig) {
            this.landscape = isLandscapeConfig;
            dialog = getDialog();
            window = dialog != null ? dialog.getWindow() : null;
            if (window != null) {
                attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.width = getWindowWidth(configuration);
                    attributes.height = getWindowHeight();
                    window.setAttributes(attributes);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is no-title.
        setStyle(1, R.style.CommonDialogFragmentTheme);
        setShowsDialog(true);
        setCancelable(true);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        Dialog dialog;
        Window window;
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                // Status and navigation bar styling is applied only to translucent-navigation
                // dialogs.
                if (isTranslucentNavigation()) {
                    AppUtils.setStatusBarStyle(window, AppUtils.isNearWhite(0), isLightStatusBar(), isEdgeToEdge(), getNavBarMode());
                }
                // 4098 combines hide-navigation (2) and immersive (4096). Flag 8, not-focusable,
                // is set here and cleared again in onStart after the window attributes are
                // applied.
                if (isFullscreen()) {
                    window.getDecorView().setSystemUiVisibility(4098);
                    window.setFlags(8, 8);
                }
            }
        }
        return onGetLayoutInflater;
    }

    @Override
    public void onStart() {
        Dialog dialog;
        Window window;
        int softInputMode;
        WindowManager.LayoutParams attributes;
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                attributes = window.getAttributes();
                if (attributes != null) {
                    // Gravity 80 is BOTTOM and 17 is CENTER.
                    attributes.gravity = isBottomAligned() ? 80 : 17;
                    attributes.width = getWindowWidth(this.activity.getResources().getConfiguration());
                    attributes.height = getWindowHeight();
                    attributes.horizontalMargin = 0.0f;
                    attributes.dimAmount = getDimAmount();
                    softInputMode = getSoftInputMode();
                    if (softInputMode != -1) {
                        attributes.softInputMode = softInputMode;
                    }
                    attributes.windowAnimations = isBottomAligned() ? R.style.BottomDialogAnim : R.style.DialogAnim;
                    window.setAttributes(attributes);
                }
                if (isFullscreen()) {
                    window.clearFlags(8);
                }
                // The window background is made transparent, so only the view background set in
                // onViewCreated shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.setCanceledOnTouchOutside(isOutsideTouchDismissible());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        getBackgroundTarget(view).setBackground(getBackgroundDrawable());
        super.onViewCreated(view, bundle);
    }

    /**
     * Returns -1 without committing when there is no activity or it is paused. Otherwise it
     * returns the framework's result.
     */
    @Override
    public final int show(FragmentTransaction b1_2, String string) {
        BActivity bActivity = this.activity;
        if (bActivity == null || bActivity.paused) {
            return -1;
        }
        return super.show(b1_2, string);
    }

    /**
     * Does nothing once the manager has saved its state, because committing at that point would
     * fail.
     */
    @Override
    public final void showNow(FragmentManager s0_2, String string) {
        if (!s0_2.isStateSaved()) {
            super.showNow(s0_2, string);
        }
    }

    @Override
    public final void show(FragmentManager s0_2, String string) {
        if (!s0_2.isStateSaved()) {
            super.show(s0_2, string);
        }
    }
}
