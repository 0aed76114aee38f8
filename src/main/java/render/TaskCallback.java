package render;

/**
 * Lifecycle callbacks for a task. CommonRenderWrapper calls doError when sending a task fails.
 */
public interface TaskCallback {
    void doStart();
    void doFinish();
    void doProgress(int took);
    void doError();

    void doCancel(boolean cancel);
}
