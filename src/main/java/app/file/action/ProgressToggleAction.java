/*
 * Handles the two buttons of a DialogProgress for the OperationRunner found by the dialog's
 * operationId. Action 0 cancels: it clears the pause, raises the runner's cancel flag, releases
 * its pause latch and then closes the dialog. Any other action, when a runner is found, flips the
 * runner's paused flag and swaps which progress views are shown. The paused flag, cancel token and
 * latch belong to the runner and are shared with whatever thread runs the operation.
 */
package app.file.action;

import android.view.View;

import app.util.FlagHolder;

import com.prisario.file.dialog.DialogProgress;

import file.dialog.progress.ProgressDialogView;
import file.operation.OperationRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProgressToggleAction implements Runnable {

    public ProgressToggleAction(DialogProgress dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                DialogProgress dialogProgress = this.dialog;
                // A null runner means no operation with that id is known; the dialog still closes
                // below.
                OperationRunner operationRunner = OperationRunner.findById(dialogProgress.operationId);
                if (operationRunner != null) {
                    // Paused is cleared and the latch counted down so that a thread waiting on the
                    // latch is released rather than left waiting after a cancel.
                    operationRunner.paused.set(false);
                    FlagHolder cancelToken = operationRunner.cancelToken;
                    synchronized (cancelToken) {
                        cancelToken.enabled = true;
                    }
                    CountDownLatch pauseLatch = operationRunner.pauseLatch;
                    if (pauseLatch != null) {
                        pauseLatch.countDown();
                    }
                }
                dialogProgress.finish();
                return;
            default:
                DialogProgress dialogProgress2 = this.dialog;
                OperationRunner operationRunner2 = OperationRunner.findById(dialogProgress2.operationId);
                if (operationRunner2 != null) {
                    AtomicBoolean atomicBoolean = operationRunner2.paused;
                    // Paused now: resume by clearing the flag before releasing the latch, so a
                    // thread woken by the latch already reads paused as false.
                    if (atomicBoolean.get()) {
                        atomicBoolean.set(false);
                        CountDownLatch countDownLatch = operationRunner2.pauseLatch;
                        if (countDownLatch != null) {
                            countDownLatch.countDown();
                        }
                        ProgressDialogView progressDialogView = dialogProgress2.progressView;
                        // Missing views skip only the UI update; the runner's paused state has
                        // already changed.
                        if (progressDialogView == null) {
                            return;
                        }
                        View view = progressDialogView.iconView;
                        if (view == null) {
                            return;
                        }
                        // Resumed: show the icon and hide the action and title.
                        view.setVisibility(View.VISIBLE);
                        progressDialogView.actionView.setVisibility(View.GONE);
                        progressDialogView.titleText.setVisibility(View.GONE);
                        return;
                    }
                    // Running now: mark paused, then hide the icon and show the action and title,
                    // the reverse of the resumed layout.
                    atomicBoolean.set(true);
                    ProgressDialogView progressDialogView2 = dialogProgress2.progressView;
                    if (progressDialogView2 == null) {
                        return;
                    }
                    View view2 = progressDialogView2.iconView;
                    if (view2 == null) {
                        return;
                    }
                    view2.setVisibility(View.GONE);
                    progressDialogView2.actionView.setVisibility(View.VISIBLE);
                    progressDialogView2.titleText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }

    public final int action;
    public final DialogProgress dialog;
}
