/*
 * Global layout listener for TimeSelectDialog that moves the dialog's sheet by the window offset
 * the dialog computes, until the dialog marks the sheet ready.
 */
package app.dialog2;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TimeSelectDialog dialog;

    public LayoutListener(TimeSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        TimeSelectDialog d = this.dialog;
        // Global layout fires repeatedly; once sheetReady is set, this listener does nothing.
        if (d.sheetReady) {
            return;
        }
        View sheet = d.sheetView;
        // Passes before the sheet exists or is attached to a window are skipped, and a later
        // layout pass tries again.
        if (sheet == null || !sheet.isAttachedToWindow()) {
            return;
        }
        d.animateTranslation(d.computeWindowOffset());
    }
}
