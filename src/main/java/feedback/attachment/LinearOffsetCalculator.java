/*
 * Gives each item the running total before adding its step: steps 3 and 3 yield offsets 0 and 3
 * and a final total of 6.
 */
package feedback.attachment;

public final class LinearOffsetCalculator extends OffsetCalculator {

    public LinearOffsetCalculator(AttachmentAdapter adapter) {
        super(adapter);
    }

    @Override
    public final void update(int index, int lastIndex, int signal) {
        offsets[index] = runningOffset;
        runningOffset = runningOffset + signal;
    }
}
