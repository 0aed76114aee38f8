package app.audio.util;

import android.content.DialogInterface;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libView.dialog.CommonMergerPopWindow;
import com.lb.library.AndroidUtil;

import ui.dialog.BaseDialog;
import ui.dialog.MediaItemHolder;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds either a Runnable, for types 0 to 2, or a CommonMergerPopWindow, for any other type,
     * and onClick casts it by type, so a mismatch throws ClassCastException.
     */
    public final Object activity;
    public final BaseActivity callback;
    public final MediaItemHolder item;
    public final int type;

    /**
     * Constructor for the Runnable variants; its parameter order differs from the second
     * constructor, but both set the same four fields.
     */
    public DialogClickListener(BaseActivity baseActivity, MediaItemHolder mediaItemHolder, Runnable runnable, int type) {
        this.type = type;
        this.callback = baseActivity;
        this.item = mediaItemHolder;
        this.activity = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            // Type 0 runs the Runnable with no null check, so it needs a non-null one, and it
            // closes the activity after the dialog is dismissed and the task has run.
            case 0: {
                MediaItemHolder mediaItemHolder = this.item;
                BaseActivity baseActivity = this.callback;
                BaseDialog.dismissDialog(baseActivity, mediaItemHolder);
                Runnable runnable = (Runnable) this.activity;
                runnable.run();
                baseActivity.finish();
                return;
            }
            // Type 1 dismisses first and then runs an optional Runnable, leaving the activity
            // open.
            case 1: {
                BaseActivity baseActivity = this.callback;
                BaseDialog.dismissDialog(baseActivity, this.item);
                Runnable runnable = (Runnable) this.activity;
                if (runnable != null) {
                    runnable.run();
                }
                break;
            }
            // Type 2 runs the optional Runnable before dismissing, then ends the activity through
            // AndroidUtil.end rather than finish.
            case 2: {
                Runnable runnable = (Runnable) this.activity;
                if (runnable != null) {
                    runnable.run();
                }
                BaseActivity baseActivity = this.callback;
                BaseDialog.dismissDialog(baseActivity, this.item);
                AndroidUtil.end(baseActivity);
                break;
            }
            default: {
                // Any other type forwards the whole click, including the dialog and the button
                // index, to the popup's back-confirmation handler.
                CommonMergerPopWindow commonMergerPopWindow = (CommonMergerPopWindow) this.activity;
                BaseActivity baseActivity = this.callback;
                MediaItemHolder mediaItemHolder = this.item;
                CommonMergerPopWindow.onBackDialogConfirmed(commonMergerPopWindow, baseActivity, mediaItemHolder, dialogInterface, which);
                break;
            }
        }
    }

    /**
     * Constructor for the popup variant, where obj is expected to be a CommonMergerPopWindow.
     */
    public DialogClickListener(Object obj, BaseActivity baseActivity, MediaItemHolder mediaItemHolder, int type) {
        this.type = type;
        this.activity = obj;
        this.callback = baseActivity;
        this.item = mediaItemHolder;
    }
}
