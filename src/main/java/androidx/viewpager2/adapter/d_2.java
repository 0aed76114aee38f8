/*
 * Observes RecyclerView adapter changes and turns each one into a refresh of a single target: kind
 * 1 rebuilds the attachment adapter's offsets, and every other kind updates the music list's empty
 * state. Kind 0 reacts to full changes, inserts, removes, moves and range changes with or without
 * payload. Kind 1 reacts only to full changes, inserts and removes. Any other kind acts like kind
 * 0 but ignores moves and range changes.
 */
package androidx.viewpager2.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.view.recycle.MusicRecyclerView;

import feedback.attachment.AttachmentAdapter;

public final class d_2 extends RecyclerView.AdapterDataObserver {
    // Selects the observed target: 1 = attachment adapter, otherwise a music list view
    public final int a;
    /**
     * Cast to AttachmentAdapter when a is 1 and to MusicRecyclerView otherwise, so a mismatched
     * pair throws ClassCastException on the first callback.
     */
    public final Object b;

    public d_2(Object obj, int kind) {
        super();
        this.a = kind;
        this.b = obj;
    }

    private final void a(int positionStart, int itemCount) {}

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onChanged() {
        int kind = this.a;
        Object obj = this.b;
        switch (kind) {
            case 1:
                ((AttachmentAdapter) obj).rebuildOffsets();
                return;
            default:
                ((MusicRecyclerView) obj).updateEmptyState();
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public void onItemRangeChanged(int positionStart, int itemCount) {
        switch (this.a) {
            // Only kind 0 refreshes on a plain range change; kind 1 and every other kind ignore
            // it.
            case 0:
                onChanged();
                return;
            default:
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        int kind = this.a;
        Object obj = this.b;
        switch (kind) {
            case 0:
                onChanged();
                return;
            case 1:
                onChanged();
                return;
            // Calls updateEmptyState directly, the same action onChanged takes for any kind other
            // than 1.
            default:
                ((MusicRecyclerView) obj).updateEmptyState();
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        switch (this.a) {
            case 0:
                onChanged();
                return;
            default:
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        int kind = this.a;
        Object obj = this.b;
        switch (kind) {
            case 0:
                onChanged();
                return;
            case 1:
                onChanged();
                return;
            default:
                ((MusicRecyclerView) obj).updateEmptyState();
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        switch (this.a) {
            case 0:
                onChanged();
                return;
            default:
                // The library default forwards to the two-argument onItemRangeChanged, which
                // ignores every kind but 0, so for these kinds the call ends with nothing done.
                super.onItemRangeChanged(positionStart, itemCount, payload);
                return;
        }
    }
}
