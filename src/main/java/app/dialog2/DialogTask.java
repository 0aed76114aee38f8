/*
 * Runs one ending step on a ConvertProgressDialog from the main thread, with action choosing
 * between reporting a completion, closing the dialog, or closing it with a failure toast.
 */
package app.dialog2;

import app.dialog.BaseDialogFragment;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public final class DialogTask
        implements Runnable {

    /**
     * 0 — エラーコード -1 で完了通知を行います.
     * 1 — ダイアログを閉じます.
     * その他 — ダイアログを閉じて失敗トーストを表示します.
     */
    public final int action;

    public final ConvertProgressDialog owner;

    public DialogTask(ConvertProgressDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
            ConvertProgressDialog p = this.owner;
            // This posts action 2, so a failed prepare also ends as a dismiss plus the fail toast.
            p.onComplete(-1, p.outputItem);
            return;

            case 1:
            ConvertProgressDialog p2 = this.owner;
            // Using dismissAllowingStateLoss lets a posted task close the dialog even after state
            // was saved, where plain dismiss would throw.
            p2.dismissAllowingStateLoss();
            return;

            default:
            BaseDialogFragment p3 = this.owner;
            p3.dismissAllowingStateLoss();
            AppUtils.showShortToast(p3.activity, R.string.convert_fail);
            return;
        }
    }
}
