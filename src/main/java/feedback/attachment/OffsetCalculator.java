/*
 * Holds the adapter, the per-item offsets array and the running total, which rebuildOffsets
 * allocates and resets before calling update for each index.
 */
package feedback.attachment;

public abstract class OffsetCalculator {

    public final AttachmentAdapter adapter;
    public int runningOffset;
    public int[] offsets;

    public OffsetCalculator(AttachmentAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void update(int index, int lastIndex, int signal);
}
