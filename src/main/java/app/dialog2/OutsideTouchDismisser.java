/*
 * Closes one of three dialog types when a touch on the view it listens to falls outside a given
 * anchor view.
 */
package app.dialog2;

import android.view.MotionEvent;
import android.view.View;

import app.dialog.BaseDialogFragment;

/**
 * Dismisses the owning dialog when a touch lands outside the anchor view.
 * The kind selects which dialog class the owner is.
 */
public final class OutsideTouchDismisser
        implements View.OnTouchListener {

    public final int kind;
    public final BaseDialogFragment owner;
    public final View anchor;

    public OutsideTouchDismisser(BaseDialogFragment owner, View anchor, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        View anchor = this.anchor;
        // Edges count as inside: with the anchor at x 40 and width 200, x from 40 to 240 is inside
        // and 241 is outside. The anchor's position is relative to its parent, so the anchor must
        // sit directly in the touched view.
        boolean outside = event.getX() < anchor.getX() || event.getY() < anchor.getY()
                || event.getX() > anchor.getX() + anchor.getMeasuredWidth()
                || event.getY() > anchor.getY() + anchor.getMeasuredHeight();
        if (!outside) {
            return false;
        }
        // Kind 0 must pair with FadeSettingDialog, 1 with SaveClipDialog and any other value with
        // FadeSettingDialog2, or the cast throws.
        switch (kind) {
            case 0:
                ((FadeSettingDialog) owner).dismissAllowingStateLoss();
                break;
            case 1:
                ((SaveClipDialog) owner).dismissAllowingStateLoss();
                break;
            default:
                ((FadeSettingDialog2) owner).dismissAllowingStateLoss();
                break;
        }
        // Consumes the outside touch; inside touches return false and pass on.
        return true;
    }
}
