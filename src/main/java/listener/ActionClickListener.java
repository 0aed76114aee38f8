package listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import ui.dialog.BaseDialog;

/**
 * Click handler for small fixed actions, on a view or a dialog button. The kind decides what
 * happens to the target: 1 runs a Runnable target, or finishes an Activity target (a close
 * button); 2 dismisses the Dialog target; 3 and 4 go back in the Activity target; 6 closes the
 * dialogs on screen.
 */
public final class ActionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        perform();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        perform();
    }

    private void perform() {
        switch (kind) {
            case 1:
                if (target instanceof Runnable) {
                    ((Runnable) target).run();
                } else {
                    ((Activity) target).finish();
                }
                break;
            case 2:
                ((Dialog) target).dismiss();
                break;
            case 3:
            case 4:
                ((Activity) target).onBackPressed();
                break;
            case 6:
                BaseDialog.dismissAll();
                break;
            default:
                break;
        }
    }
}
