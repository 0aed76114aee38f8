/*
 * A linear layout manager whose layout pass silently discards any Exception thrown by the
 * superclass, so that pass is left unfinished instead of failing.
 */
package com.prisario.videoconvert.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CatchLinearManager extends LinearLayoutManager {



    public CatchLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CatchLinearManager(int orientation, boolean reverseLayout) {
        super(null, orientation, reverseLayout);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exceptions are caught here, so Errors still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ignore) {
        }
    }
}
