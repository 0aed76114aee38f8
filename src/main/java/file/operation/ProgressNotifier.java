/*
 * Runs on the main thread to report a runner's progress. When progress is non-zero and
 * DialogProgress is already showing, it posts a ProgressEvent through EventDispatcher. Otherwise
 * it starts DialogProgress with the task id, both counts and the operation parameter. Nothing
 * happens while the runner is paused.
 */
package file.operation;

import android.content.Context;
import android.content.Intent;

import app.event.EventDispatcher;
import app.progress.ProgressEvent;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public final class ProgressNotifier implements Runnable {
    public final OperationRunner task;
    public final int progress;
    public final int total;

    public ProgressNotifier(OperationRunner task, int progress, int total) {
        this.task = task;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        OperationRunner runner = task;
        if (runner.progressHelper != null && !runner.paused.get()) {
            OperationParam param = runner.operationParam;
            // Progress 0 always starts the dialog activity, even when one is showing; any value
            // does the same while DialogProgress.isShowing is false.
            if (progress != 0) {
                if (DialogProgress.isShowing) {
                    // the dialog is already open, only update it
                    EventDispatcher dispatcher = EventDispatcher.getInstance();
                    ProgressEvent event = new ProgressEvent();
                    event.progress = progress;
                    event.total = total;
                    dispatcher.post(event);
                    return;
                }
            }
            Context context = runner.context;
            Intent intent = new Intent(context, DialogProgress.class);
            intent.setFlags(268435456);
            // The same id is the runner's key in OperationRunner.runners.
            intent.putExtra("key_task_id", runner.taskId);
            intent.putExtra("key_progress", progress);
            intent.putExtra("key_total", total);
            intent.putExtra("key_param", param);
            context.startActivity(intent);
        }
    }
}
