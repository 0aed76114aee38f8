package scrollbar;

import com.prisario.videoconvert.view.recycle.fastscroll.FastScrollRecyclerView;

/**
 * Posted work of a FastScrollRecyclerView. Kind 0 places the thumb again after a layout pass;
 * kind 1 hides the thumb once scrolling has been idle for the auto-hide delay, unless a drag is on.
 */
public final class FastScrollRunnable implements Runnable {
    public final FastScrollRecyclerView view;
    public final int kind;

    public FastScrollRunnable(FastScrollRecyclerView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        FastScrollRecyclerView view = this.view;
        if (kind == 0) {
            view.updateThumbPosition();
        } else if (!view.dragging && view.thumbVisible) {
            view.thumbVisible = false;
            view.invalidate();
        }
    }
}
