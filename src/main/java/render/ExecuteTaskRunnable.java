/*
 * Runs one native command on the thread that calls run and reports its lifecycle to a
 * SingleCmdListener through CommonTaskHandle's main handler. run calls setProgress on the shared
 * native handle, installs the listener as the static cmdListener, posts onStart and starts a
 * daemon progress thread. It then runs callback synchronously. Afterwards it either runs onFinish
 * or posts the listener's onNext, and it calls onInnerFinish directly on this thread.
 */
package render;

import androidx.viewpager2.widget.n_2;

import com.prisario.videoconvert.ffmpeg.SingleCmdListener;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;

import app.convert.ui.DispatchRunnable;

public final  class ExecuteTaskRunnable implements  Runnable {

    public final boolean printTime;
    public final CommonTaskHandle handle;
    public final Object tag;
    public final Runnable callback;
    public final SingleCmdListener listener;
    public final DispatchRunnable onFinish;

    public ExecuteTaskRunnable(CommonTaskHandle handle, Object tag, SingleCmdListener listener, Runnable callback, boolean printTime, DispatchRunnable onFinish) {
        this.handle = handle;
        this.tag = tag;
        this.listener = listener;
        this.callback = callback;

        this.printTime = printTime;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        CommonTaskHandle.setProgress(handle, CommonTaskHandle.nativeHandle);
        long start = System.currentTimeMillis();
        if (tag != null) {
            LogUtils.i("CommonTaskHandle", tag.toString() + ",execute-start:");
        }
        // A static field, so a later run replaces the listener of an earlier one.
        CommonTaskHandle.cmdListener = listener;
        if (listener != null) {
            CommonTaskHandle.mainHandler.post(new ListenerRunnable(this, 0));
        }
        // The pending count is read once here and handed to the progress thread.
        int pendingTasks = CommonTaskHandle.pendingTasks.get();
        Thread progressThread = new Thread(new n_2(handle, pendingTasks, 9),"edit-progress");
        // Being a daemon, the progress thread does not keep the process alive.
        progressThread.setDaemon(true);
        progressThread.start();
        callback.run();
        // The elapsed time includes the onStart post and the thread start as well as the callback.
        int took = (int) (System.currentTimeMillis() - start);
        if (printTime && tag != null) {
            LogUtils.i("CommonTaskHandle", tag.toString() + ",time:" + took);
        }
        // When onFinish is given, it replaces the onNext post and the timing post.
        if (onFinish != null) {
            onFinish.run();
        } else if (listener != null) {
            CommonTaskHandle.mainHandler.post(new ListenerRunnable(this, 1));
            if (printTime) {
                CommonTaskHandle.mainHandler.post(new n_2(this, took, 10));
            }
        }
        if (listener != null) {
            // Called directly rather than posted, so it can run before the posted onStart or
            // onNext.
            listener.onInnerFinish();
        }

    }


}
