/*
 * Immutable pair of duration and progress integers, with a toString() that prints both.
 */
package media.model;

public final class ItemPlayProgressEvent {
    public final int duration;
    public final int progress;

    public ItemPlayProgressEvent(int duration, int progress) {
        this.duration = duration;
        this.progress = progress;
    }

    @Override
    public final String toString() {
        // Produces text such as ItemPlayProgressEvent{duration=120, progress=30}.
        StringBuilder sb = new StringBuilder("ItemPlayProgressEvent{duration=");
        sb.append(this.duration);
        sb.append(", progress=");
        return sb.append(this.progress).append('}').toString();
    }
}
