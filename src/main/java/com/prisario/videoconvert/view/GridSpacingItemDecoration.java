/*
 * Item decoration that spaces a grid evenly: equal gaps at both side edges and between columns, a
 * top gap above the first row and a bottom gap under every item.
 */
package com.prisario.videoconvert.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;
    public int verticalSpacing;

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int column = childAdapterPosition % this.spanCount;
        int spacing = this.spacing;
        int spanCount = this.spanCount;
        // Splits spacing so neighbouring columns' offsets sum to spacing; e.g. spacing 30 with 3
        // columns gives column 0 30/10, column 1 20/20, column 2 10/30. spanCount must be
        // non-zero, since the modulo above divides by it.
        int startOffset = spacing - ((column * spacing) / spanCount);
        int endOffset = ((column + 1) * spacing) / spanCount;
        // Mirror the horizontal offsets for right-to-left layouts
        if (ViewCompat.getLayoutDirection(recyclerView) == 1) {
            rect.left = endOffset;
            rect.right = startOffset;
        } else {
            rect.left = startOffset;
            rect.right = endOffset;
        }
        int verticalSpacing = this.verticalSpacing;
        if (childAdapterPosition < spanCount) {
            rect.top = verticalSpacing;
        }
        rect.bottom = verticalSpacing;
    }
}
