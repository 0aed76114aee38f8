package app.render;

/**
 * Posted by RenderManager when doError or doFinish is called off the main thread.
 */
public final class RenderCompletionTask implements Runnable {

    public final int mode;

    public final RenderManager manager;

    public RenderCompletionTask(RenderManager renderManager, int mode) {
        this.mode = mode;
        manager = renderManager;
    }

    // Replays the callback on the main thread: 0 = error, anything else = finish.
    @Override
    public final void run() {
        switch (this.mode){
            case 0:
                manager.doError();
                break;
            default:
                manager.doFinish();

        }
    }
}
