/*
 * Dialog button handler whose behaviour is chosen by an integer type: type 0 cancels through a
 * progress view's listener and hides that view, and any other type dismisses the dialog and then
 * runs an optional Runnable.
 */
package com.prisario.videoconvert.view;

import android.view.View;
import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;

    /**
     * Must be a ConvertToMp3ProgressView for type 0; for other types, a Runnable or null.
     */
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                // Type 0 requires target to be a ConvertToMp3ProgressView. The cancel callback
                // runs before the dismiss, then the view is gone.
                ConvertToMp3ProgressView progressView = (ConvertToMp3ProgressView) this.target;
                CancelOperationListener listener = progressView.cancelListener;
                if (listener != null) {
                    listener.onCancelOperation();
                }
                dialog.dismiss();
                progressView.setVisibility(View.GONE);
                return;
            default:
                // Here the dismiss comes before the Runnable, and a null target just dismisses.
                dialog.dismiss();
                Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
        }
    }
}
