/*
 * Gives a bottom sheet's view a dismiss action for accessibility services. The action is offered
 * only when kind is 2 and the target dialog fragment is cancelable, and using it dismisses the
 * fragment.
 */
package app.audio.task;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Accessibility of a view by kind: 2 is a bottom sheet (target its dialog fragment) that a
 * cancelable sheet offers to dismiss.
 */
public final class AccessibilityAction extends AccessibilityDelegateCompat {
    public final Object target;
    public final int kind;

    public AccessibilityAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (kind == 2) {
            boolean cancelable = ((DialogFragment) target).isCancelable();
            if (cancelable) {
                info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
            }
            // This is set to false as well as true, so the node says plainly that a non-cancelable
            // sheet can't be dismissed.
            info.setDismissable(cancelable);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Cancelability is checked again when the action runs. Other actions and kinds go to the
        // default delegate.
        if (kind == 2 && action == AccessibilityNodeInfoCompat.ACTION_DISMISS && ((DialogFragment) target).isCancelable()) {
            ((DialogFragment) target).dismiss();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
