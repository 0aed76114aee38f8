/*
 * One touch listener serving three dialogs, chosen by the type passed at construction: 0 for a
 * bottom sheet's outside area, 1 for a BaseDialog, and any other value for MixerSaveDialog. The
 * target must match its type, or the cast throws. Types 0 and 1 consume the touch, while the
 * default case returns false so the event continues to other handlers.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

import app.dialog2.MixerSaveDialog;
import app.util.AppUtils;
import ui.dialog.BaseDialog;
import ui.dialog.DialogParams;

public final class TouchDismissListener implements View.OnTouchListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    public TouchDismissListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.type = i;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                BaseBottomSheetDialog baseBottomSheetDialog = (BaseBottomSheetDialog) obj;
                // Runs on every touch event, not only on the press. It dismisses only when the
                // sheet is cancelable, resumed and allows outside dismissal.
                if (baseBottomSheetDialog.isCancelable() && baseBottomSheetDialog.isResumed() && baseBottomSheetDialog.isOutsideTouchDismissible()) {
                    baseBottomSheetDialog.dismissAllowingStateLoss();
                }
                return true;
            case 1:
                BaseDialog baseDialog = (BaseDialog) obj;
                // Only the press acts, not move or release.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogParams dialogParams = baseDialog.params;
                    if (dialogParams.cancelable && dialogParams.canceledOnTouchOutside) {
                        baseDialog.dismiss();
                    }
                }
                return true;
            default:
                MixerSaveDialog mixerSaveDialog = (MixerSaveDialog) obj;
                mixerSaveDialog.getClass();
                // A press hides the keyboard for the name field, and the touch is still passed on.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    AppUtils.hideKeyboard(mixerSaveDialog.nameEditText, mixerSaveDialog.activity);
                }
                return false;
        }
    }
}
