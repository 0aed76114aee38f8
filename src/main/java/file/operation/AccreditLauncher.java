/*
 * Runnable that OperationRunner posts to the main-thread handler. The one-argument constructor
 * builds mode 0, which opens the ActivityAccredit screen with the runner's task id and operation
 * parameter while the runner's worker waits on doneLatch. The four-argument constructor builds
 * mode 1, which the runner posts after each item.
 */
package file.operation;

import android.content.Context;
import android.content.Intent;

import app.work.WorkHelper;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

public final class AccreditLauncher implements Runnable {

    /**
     * Set only by the constructor that was used: 0 opens the grant screen, 1 is the per-item post.
     */
    public final int mode;
    public final OperationRunner task;

    public AccreditLauncher(OperationRunner runner) {
        mode = 0;
        task = runner;
    }

    public AccreditLauncher(OperationRunner runner, FileTask pair, int index, int size) {
        mode = 1;
        task = runner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                OperationRunner runner = task;
                // Nothing opens without a progressHelper, but OperationRunner's constructor always
                // creates one.
                if (runner.progressHelper != null) {
                    OperationParam param = runner.operationParam;
                    Context context = runner.context;
                    Intent intent = new Intent(context, ActivityAccredit.class);
                    // The same id is the key under which the runner registers itself in
                    // OperationRunner.runners.
                    intent.putExtra("key_task_id", runner.taskId);
                    intent.putExtra("key_param", param);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // retry as a new task when started from a non-activity context
                        intent.setFlags(268435456);
                        context.startActivity(intent);
                    }
                }
                return;
            case 1:
            default:
                WorkHelper helper = task.callback;
                return;
        }
    }
}
