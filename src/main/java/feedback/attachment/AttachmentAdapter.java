/*
 * RecyclerView adapter over a list of attachment URIs, where the placeholder entry is drawn as an
 * add button and every other URI as an image with a remove button. Attaching to a RecyclerView
 * registers dataObserver, remembers the view and rebuilds per-item offsets through a calculator
 * picked from its layout manager. Detaching undoes the first two of those steps. Subclasses supply
 * the view holders and fill attachments.
 */
package feedback.attachment;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.media.session.g_2;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ActivityRef;
import app.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public abstract class AttachmentAdapter extends RecyclerView.Adapter {

    public final LayoutInflater inflater;
    public final androidx.viewpager2.adapter.d_2 dataObserver = new androidx.viewpager2.adapter.d_2(this, 1);
    public ArrayList attachments;
    public OffsetCalculator offsetCalculator;
    public RecyclerView recyclerView;
    public ActivityRef listener;
    public AttachmentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        new Point(-1, -1);
    }

    public final void rebuildOffsets() {
        // Drop the old calculator first, so that an early return below leaves it null rather than
        // stale.
        if (offsetCalculator != null) {
            offsetCalculator = null;
        }
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // get the linear calculator.
        if (lm instanceof GridLayoutManager) {
            offsetCalculator = new GridOffsetCalculator((GridLayoutManager) lm, this);
        } else if (lm instanceof LinearLayoutManager) {
            offsetCalculator = new LinearOffsetCalculator(this);
        } else {
            return;
        }
        OffsetCalculator calculator = offsetCalculator;
        AttachmentAdapter adapter = calculator.adapter;
        int lastIndex = AppUtils.sizeOf(adapter.attachments);
        // A fresh array with one slot per item; each pass of the loop below fills the slot for its
        // index.
        calculator.offsets = new int[lastIndex];
        calculator.runningOffset = 0;
        // Each view type maps to its own offset step; new types start at 0.
        SparseIntArray mapping = new SparseIntArray();
        for (int index = 0; index < lastIndex; index ++) {
            int viewType = adapter.getItemViewType(index);
            int mappingIndex = mapping.indexOfKey(viewType);
            int signal;
            if (mappingIndex >= 0) {
                signal = mapping.valueAt(mappingIndex);
            } else {
                signal = 0;
                mapping.put(viewType, signal);
            }
            // Items are fed in order from 0, since both calculators accumulate runningOffset
            // across calls.
            calculator.update(index, lastIndex, signal);
        }
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(attachments);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerAdapterDataObserver(dataObserver);
        this.recyclerView = recyclerView;
        // Called only after recyclerView is stored, because rebuildOffsets returns early while it
        // is null.
        rebuildOffsets();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        AttachmentViewHolder vh = (AttachmentViewHolder) holder;
        // The bound item is kept on the holder so its click handler knows which URI was tapped.
        Uri uri = (Uri) (vh.uri = attachments.get(index));
        Uri placeholderUri = FeedbackAdapter.placeholderUri;
        View addButton = vh.addButton;
        View removeButton = vh.removeButton;
        ImageView itemImage = vh.itemImage;
        // Identity comparison with the shared placeholder instance from FeedbackAdapter.
        if (uri == placeholderUri) {
            itemImage.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            Context context = itemImage.getContext();
            // The image request goes through Glide only when g_2.p returns false for the view's
            // context; visibility is set either way.
            if (!g_2.p(context)) {
                Glide.with(context).load(uri).into(itemImage);
            }
            itemImage.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
        // With recyclerView cleared, a later rebuildOffsets leaves offsetCalculator null.
        this.recyclerView = null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        AttachmentViewHolder vh = (AttachmentViewHolder) holder;
        // A partial bind carrying the "state" payload does no rebinding; any other payload list
        // falls through to a full bind.
        if (payloads.contains("state")) {
            vh.getClass();
        } else {
            super.onBindViewHolder(vh, position, payloads);
        }
    }

}
