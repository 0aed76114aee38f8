/*
 * Dismisses its bottom-sheet dialog when the sheet reaches state 5, the hidden state. It calls
 * dismissDialog, which bypasses the paused check in dismissAllowingStateLoss. Slide events are
 * ignored.
 */
package app.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetDismissCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BaseBottomSheetDialog sheet;

    public SheetDismissCallback(BaseBottomSheetDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onSlide(View view, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View view, int newState) {
        if (newState == 5) {
            this.sheet.dismissDialog();
        }
    }
}
