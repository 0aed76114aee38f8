package androidx.recyclerview.widget;

import com.prisario.videoconvert.view.recycle.fastscroll.FastScrollRecyclerView;

/**
 * The app's own scroll listener moved into this package: `new n_2(owner, kind)`, one kind per
 * list. Kind 3: a FastScrollRecyclerView shows its thumb while the list scrolls and hides it after
 * the auto-hide delay.
 */
public final class n_2 extends RecyclerView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public n_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (kind == 3) {
            FastScrollRecyclerView view = (FastScrollRecyclerView) owner;
            if (!view.thumbEnabled || view.dragging || dy == 0) {
                return;
            }
            view.thumbVisible = true;
            view.updateThumbPosition();
            view.removeCallbacks(view.hideThumbRunnable);
            view.postDelayed(view.hideThumbRunnable, view.autoHideDelay);
        }
    }
}
