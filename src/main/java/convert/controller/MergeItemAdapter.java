/*
 * Feeds the merge list's RecyclerView from the owning MergeOptionsFragment, reading its
 * sourceList, selectedIndex and merge activity rather than keeping state of its own. A full bind
 * sets the thumbnail, the selection marker for the fragment's selectedIndex and a mute icon for
 * items whose path the activity reports as not enabled. A payload bind touches just one of those
 * views. Drag moves arrive through onItemMove, which rewrites the fragment's shared list and
 * flags, and MergeItemViewHolder finishes the reorder when the drag ends.
 */
package convert.controller;

import android.view.View;
import android.support.v4.media.session.g_2;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.util.AppUtils;

import java.util.Collections;
import java.util.List;

import media.video.to.mp3.convert.R;

import drag.ItemMoveListener;

public final class MergeItemAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    public final MergeOptionsFragment fragment;

    public MergeItemAdapter(MergeOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(this.fragment.sourceList);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MergeOptionsFragment optionsFragment = this.fragment;
        LayoutInflater layoutInflater = optionsFragment.getLayoutInflater();
        return new MergeItemViewHolder(this, layoutInflater.inflate(R.layout.item_video_merge_edit_layout, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        MergeItemViewHolder viewHolder = (MergeItemViewHolder) holder;
        if (payloads.isEmpty()) {
            bindItem(viewHolder, position);
            return;
        }
        // Partial update: a Boolean toggles the mute icon, EMPTY_PAYLOAD refreshes the selection marker
        Object obj = payloads.get(0);
        // Only the first payload is examined.
        int visibility = View.VISIBLE;
        // visibility starts VISIBLE and each branch can only lower it to GONE: payload
        // Boolean.FALSE hides the mute icon, and EMPTY_PAYLOAD at position 2 with selectedIndex 2
        // leaves the marker visible.
        if (obj instanceof Boolean) {
            boolean booleanValue = ((Boolean) obj).booleanValue();
            if (!booleanValue) {
                visibility = View.GONE;
            }
            viewHolder.muteIcon.setVisibility(visibility);
        } else if (obj == MergeOptionsFragment.EMPTY_PAYLOAD) {
            if (this.fragment.selectedIndex != position) {
                visibility = View.GONE;
            }
            viewHolder.selectView.setVisibility(visibility);
        } else {
            bindItem(viewHolder, position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MergeItemViewHolder) holder, position);
    }

    @Override
    public final void onItemMove(int fromPosition, int toPosition) {
        // Both positions must lie in 0..getItemCount()-1, otherwise the call does nothing, so
        // Collections.swap never sees an invalid index.
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < getItemCount() && toPosition < getItemCount()) {
            MergeOptionsFragment optionsFragment = this.fragment;
            // The two entries are swapped, the moved item becomes selected, and dragging
            // records the reorder for onDragEnded.
            Collections.swap(optionsFragment.sourceList, fromPosition, toPosition);
            optionsFragment.selectedIndex = toPosition;
            optionsFragment.dragging = true;
            // With no merge activity the list is still reordered and the selection moved, but no
            // refresh is requested.
            CyriDorActivity activity = optionsFragment.getMergeActivity();
            if (activity != null) {
                activity.refreshFragments();
            }
        }
    }

    /**
     * Full bind for one row, also reached from the payload path when a payload is not recognised;
     * position must be a valid index into sourceList.
     */
    public final void bindItem(MergeItemViewHolder holder, int position) {
        int visibility;
        MediaItem item = this.fragment.sourceList.get(position);
        // The holder keeps the item itself so the clear icon can remove it by identity after
        // positions have shifted.
        holder.item = item;
        String str = item.dataPath;
        g_2.q(holder.thumbView, str, R.drawable.vector_video_thumb_default);
        // State is read through holder.adapter, which is this adapter for every holder made in
        // onCreateViewHolder.
        MergeItemAdapter adapter = holder.adapter;
        boolean z = false;
        if (adapter.fragment.selectedIndex == position) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        holder.selectView.setVisibility(visibility);
        CyriDorActivity activity = adapter.fragment.getMergeActivity();
        // The mute icon shows only when an activity exists and it reports the item's path as not
        // enabled; with no activity it stays hidden.
        if (activity != null && !activity.isPathEnabled(item.dataPath)) {
            z = true;
        }
        holder.muteIcon.setVisibility(z ? View.VISIBLE : View.GONE);
    }
}
