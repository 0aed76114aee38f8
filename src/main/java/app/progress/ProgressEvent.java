package app.progress;

/**
 * Posted on the event bus while a file operation runs: items done so far out of the total.
 */
public final class ProgressEvent {
    public int progress;
    public int total;
}
