package app.media4;

/**
 * What MediaItemSink.runInTransaction hands back: data is the callback's return value, or null
 * when the callback threw.
 */
public final class TaskResult {
    public final int code;
    public final boolean success;
    public Object data;

    public TaskResult(int code, boolean success) {
        this.code = code;
        this.success = success;
    }
}
