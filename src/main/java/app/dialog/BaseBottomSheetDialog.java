/*
 * Builds a bottom-sheet dialog on top of BaseDialogFragment: full window width and height,
 * bottom-aligned, with a translucent-navigation theme. onCreateView inflates a frame holding a
 * coordinator and a rounded sheet, opens the sheet expanded with collapse skipped, and places the
 * subclass's content at the sheet's bottom. Dismissal comes from three paths: the sheet reaching
 * the hidden state through SheetDismissCallback, a touch on the outside area, or the base dismiss.
 * setCancelable keeps the sheet's hideable flag in step with cancelability.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.audio.task.AccessibilityAction;
import app.util.AppUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.base.activity.BActivity;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import media.video.to.mp3.convert.R;

public abstract class BaseBottomSheetDialog<T extends BActivity> extends BaseDialogFragment<T> {
    public BottomSheetBehavior behavior;
    public CornerFrameLayout bottomSheet;
    public View contentView;
    public FrameLayout container;
    public final SheetDismissCallback sheetCallback;

    public BaseBottomSheetDialog() {
        this.sheetCallback = new SheetDismissCallback(this);
    }

    /**
     * The base class paints getBackgroundDrawable onto the target returned here, so the drawable
     * lands on the sheet rather than on the whole frame.
     */
    @Override
    public final View getBackgroundTarget(View view) {
        CornerFrameLayout bottomSheet = this.bottomSheet;
        return bottomSheet;
    }

    /**
     * Null keeps the sheet's default corners. A subclass can return an array of radii, which
     * onCreateView applies to the sheet.
     */
    public float[] getCornerRadii() {
        return null;
    }

    /**
     * -1 is MATCH_PARENT, so the window covers the full height and the sheet lays itself out
     * inside it.
     */
    @Override
    public final int getWindowHeight() {
        return -1;
    }

    @Override
    public final int getWindowWidth(Configuration configuration) {
        return -1;
    }

    @Override
    public final boolean isBottomAligned() {
        return true;
    }

    public boolean isHideableEnabled() {
        return true;
    }

    public boolean isDraggable() {
        return true;
    }

    @Override
    public final boolean isTranslucentNavigation() {
        return true;
    }

    /**
     * Compares against the landscape flag before the base class updates it in super. On an
     * orientation flip, the content is reset to full width and wrap-content height (-1, -2).
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        boolean isLandscapeConfig;
        View view;
        ViewGroup.LayoutParams layoutParams;
        isLandscapeConfig = AppUtils.isLandscapeConfig(configuration);
        if (landscape != isLandscapeConfig) {
            view = this.contentView;
            if (view != null) {
                layoutParams = view.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.height = -2;
                this.contentView.setLayoutParams(layoutParams);
            }
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FrameLayout layout = (FrameLayout) layoutInflater.inflate(R.layout.b_dialog_bottom_sheet, null);
        this.container = layout;
        // The coordinator intercepts touches only when the subclass disallows hiding.
        InterceptTouchCoordinatorLayout coordinator = (InterceptTouchCoordinatorLayout) layout.findViewById(R.attr.coordinator);
        coordinator.setInterceptTouchEvent(!this.isHideableEnabled());
        CornerFrameLayout sheet = (CornerFrameLayout) this.container.findViewById(R.attr.design_bottom_sheet);
        this.bottomSheet = sheet;
        this.behavior = BottomSheetBehavior.from(sheet);
        BottomSheetBehavior behavior = this.behavior;
        // The sheet can be hidden by dragging only when the subclass allows hiding and the dialog
        // is cancelable. setCancelable updates this flag later.
        behavior.setHideable(this.isHideableEnabled() && isCancelable());
        behavior.setDraggable(this.isDraggable());
        this.behavior.addBottomSheetCallback(this.sheetCallback);
        BottomSheetBehavior behavior2 = this.behavior;
        // State 3 is expanded. With the peek height at Integer.MAX_VALUE and collapse skipped, the
        // sheet has no partly open state between expanded and hidden.
        behavior2.setState(3);
        behavior2.setPeekHeight(Integer.MAX_VALUE);
        behavior2.setSkipCollapsed(true);
        float[] radii = this.getCornerRadii();
        if (radii != null) {
            this.bottomSheet.setRadiusArray(radii);
        }
        View view = createContentView(layoutInflater, this.bottomSheet, bundle);
        this.contentView = view;
        // Content that already has a parent is left in place. Otherwise it is added at full width
        // and wrap-content height, with gravity 80 (BOTTOM).
        if (view.getParent() == null) {
            activity.getResources().getConfiguration();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 80;
            this.bottomSheet.addView(this.contentView, layoutParams);
        }
        // Touches on the outside area go to TouchDismissListener type 0, which checks the cancel
        // rules before dismissing.
        this.container.findViewById(R.attr.touch_outside).setOnTouchListener(new TouchDismissListener(this, 0));
        this.bottomSheet.setOnTouchListener(new ConsumeTouchListener());
        ViewCompat.setAccessibilityDelegate(this.bottomSheet, new AccessibilityAction(this, 2));
        return this.container;
    }

    /**
     * Removes the callback so that a behavior outliving the view no longer calls dismissDialog on
     * this fragment.
     */
    @Override
    public void onDestroyView() {
        BottomSheetBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.removeBottomSheetCallback(this.sheetCallback);
        }
        super.onDestroyView();
    }

    /**
     * Before onCreateView the behavior is null, so only the base flag changes. onCreateView later
     * reads isCancelable itself. When the subclass disallows hiding, the sheet's hideable flag is
     * left untouched.
     */
    @Override
    public final void setCancelable(boolean cancelable) {
        BottomSheetBehavior behavior;
        super.setCancelable(cancelable);
        behavior = this.behavior;
        if (behavior != null && this.isHideableEnabled()) {
            behavior.setHideable(cancelable);
        }
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
