package app.dialog2;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Touch listener for a dialog's full-screen root: a press outside the content view closes the
 * dialog; presses on the content are left to it.
 */
public final class SpinnerPopup implements View.OnTouchListener {
    public final DialogFragment dialog;
    public final View content;
    public final int kind;

    public SpinnerPopup(DialogFragment dialog, View content, int kind) {
        this.dialog = dialog;
        this.content = content;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || content == null) {
            return false;
        }
        Rect bounds = new Rect();
        content.getGlobalVisibleRect(bounds);
        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            return false;
        }
        dialog.dismissAllowingStateLoss();
        return true;
    }
}
