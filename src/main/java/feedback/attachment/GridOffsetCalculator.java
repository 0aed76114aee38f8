/*
 * Gives items in the same grid row a shared offset: spanIndex counts items in the current row, and
 * each wrap past spanCount adds signal to runningOffset.
 */
package feedback.attachment;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridOffsetCalculator extends OffsetCalculator {

    public final int spanCount;
    public final GridLayoutManager.SpanSizeLookup spanSizeLookup;
    public int spanIndex;

    public GridOffsetCalculator(GridLayoutManager layoutManager, AttachmentAdapter adapter) {
        super(adapter);
        spanCount = layoutManager.getSpanCount();
        spanSizeLookup = layoutManager.getSpanSizeLookup();
    }

    @Override
    public final void update(int index, int lastIndex, int signal) {
        if (spanSizeLookup != null) {
            spanSizeLookup.invalidateSpanIndexCache();
        }
        // Example with spanCount 2 and signal 10: items 0 and 1 get 0, then item 2 wraps to a new
        // row and gets 10.
        if (++spanIndex > spanCount) {
            spanIndex = 1;
            runningOffset = runningOffset + signal;
            offsets[index] = runningOffset;
        } else {
            offsets[index] = runningOffset;
        }
        // After the last item, one more step is added to close off the final row.
        if (index == (lastIndex - 1) && spanIndex > 0) {
            runningOffset = runningOffset + signal;
        }
    }
}
