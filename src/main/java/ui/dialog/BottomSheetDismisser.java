/*
 * Bottom-sheet callback that completes a close. When the sheet reaches STATE_HIDDEN it calls
 * dismiss again, and that call takes the plain super.dismiss path because the sheet is already
 * hidden.
 */
package ui.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetDismisser extends BottomSheetBehavior.BottomSheetCallback {
    public final BaseDialog dialog;

    public BottomSheetDismisser(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        // ignore
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.dismiss();//关闭弹窗
        }
    }
}
