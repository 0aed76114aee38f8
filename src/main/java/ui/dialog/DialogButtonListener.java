/*
 * Click handler shared by both dialog buttons. A buttonType of 0 forwards to the holder's
 * negativeListener with BUTTON_NEGATIVE; any other value forwards to positiveListener with
 * BUTTON_POSITIVE. When the matching listener is null, the dialog is simply dismissed. When a
 * listener is set, the dialog stays open unless that listener closes it.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int buttonType;
    public final CommonDialog dialog;
    public final MediaItemHolder params;

    public DialogButtonListener(CommonDialog dialog, MediaItemHolder params, int buttonType) {
        this.buttonType = buttonType;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public final void onClick(View view) {

        switch (this.buttonType) {
            case 0: // 取消按钮
                BaseDialog negativeDialog = this.dialog;
                DialogInterface.OnClickListener negativeListener = this.params.negativeListener;
                if (negativeListener != null) {
                    negativeListener.onClick(negativeDialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    negativeDialog.dismiss();
                }
                break;
            default: // 确认按钮
                BaseDialog positiveDialog = this.dialog;
                DialogInterface.OnClickListener positiveListener = this.params.positiveListener;
                if (positiveListener != null) {
                    positiveListener.onClick(positiveDialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    positiveDialog.dismiss();
                }
                break;
        }
    }

}
