/*
 * Shows an optional empty view in place of the list whenever the adapter reports no items.
 * setAdapter moves adapterDataObserver from the previous adapter to the new one. Both setAdapter
 * and setEmptyView then call updateEmptyState, so visibility is correct at once. Both constructors
 * turn off change animations.
 */
package com.prisario.videoconvert.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager2.adapter.d_2;

public class MusicRecyclerView extends RecyclerView {

    public static final int INITIAL_STATE;

    public View emptyView;
    public final d_2 adapterDataObserver = new d_2(this, 2);

    static {
        INITIAL_STATE = 0;
    }

    public MusicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With change animations off, a changed item is rebound in its existing holder rather than
        // cross-faded.
        ItemAnimator items = getItemAnimator();
        if (items instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) items).setSupportsChangeAnimations(false);
        }
    }

    public MusicRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ItemAnimator items = getItemAnimator();
        if (items instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) items).setSupportsChangeAnimations(false);
        }
    }

    public final void updateEmptyState() {
        // Without an empty view or an adapter, visibility is left as it is.
        if (emptyView == null || getAdapter() == null)
            return;
        final boolean isEmpty = getAdapter().getItemCount() == 0;
        // Zero items shows the empty view and sets the list to GONE, while three items does the
        // reverse.
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        setVisibility(isEmpty ? GONE : VISIBLE);
    }


    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        final Adapter old = getAdapter();
        // Unregistering first keeps a replaced adapter from holding on to the observer.
        if (old != null) {
            old.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        updateEmptyState();
    }


    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
