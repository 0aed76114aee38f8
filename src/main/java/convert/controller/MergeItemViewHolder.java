/*
 * Binds one merge-list row's views and turns touches on it into edits of the owning
 * MergeOptionsFragment's state. A tap on the row selects that position, seeks the preview player
 * and refreshes the audio badge. A tap on the clear icon removes the row's item from the list and
 * from SelectedItems, but at least three items must exist first. A long press starts a drag
 * through the fragment's snapHelper; the row is dimmed while dragging, and onDragEnded restores it
 * and, if onItemMove set the dragging flag, posts follow-up work with the final selected index.
 */
package convert.controller;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.n_2;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.SelectedItems;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

import drag.OnDragListener;

public final class MergeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnDragListener, View.OnLongClickListener {

    public final MergeItemAdapter adapter;
    public final AppCompatImageView thumbView;
    public final View selectView;
    public final AppCompatImageView muteIcon;
    /**
     * Set by MergeItemAdapter.bindItem on each full bind, so it matches the row's current content.
     */
    public MediaItem item;

    public MergeItemViewHolder(MergeItemAdapter adapter, View rootView) {
        super(rootView);
        this.adapter = adapter;
        this.thumbView = (AppCompatImageView) rootView.findViewById(R.attr.img_preview);
        this.selectView = rootView.findViewById(R.attr.selectView);
        this.muteIcon = (AppCompatImageView) rootView.findViewById(R.attr.mute_icon);
        AppCompatImageView clearIcon = (AppCompatImageView) rootView.findViewById(R.attr.clear_icon);
        clearIcon.setOnClickListener(this);
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    @Override
    public final void onDragEnded() {
        this.itemView.setAlpha(1.0f);
        MergeOptionsFragment optionsFragment = this.adapter.fragment;
        // dragging is set only when a drag actually moved an item. It is consumed here, so
        // the posted work runs once per reorder.
        if (!optionsFragment.dragging) {
            return;
        }
        optionsFragment.dragging = false;
        int index = optionsFragment.selectedIndex;
        // Posting defers the work until after this drag callback returns, while the index is
        // captured now.
        this.itemView.post(new n_2(this, index, 5));
    }

    @Override
    public final void onDragStarted() {
        this.itemView.setAlpha(0.3f);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        MergeItemAdapter adapter = this.adapter;
        if (R.attr.clear_icon != id) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no current
            // position, so such taps are dropped.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            adapter.fragment.selectItem(position);
            MergeOptionsFragment optionsFragment = adapter.fragment;
            optionsFragment.seekPreviewPlayer(position);
            optionsFragment.updateAudioBadge();
            return;
        }
        int itemCount = adapter.getItemCount();
        MergeOptionsFragment optionsFragment2 = adapter.fragment;
        // At least two files must remain for a merge
        if (itemCount <= 2) {
            AppUtils.showToast(optionsFragment2.activity, 1, optionsFragment2.getResources().getString(R.string.vta_keep_file_at_least_tip, 2));
            return;
        }
        int pos = getAdapterPosition();
        if (pos < 0) {
            return;
        }
        // The entry is removed by identity and notifyItemRemoved uses the position read above;
        // clearing row 1 of 4 leaves 3 items and animates row 1 out.
        optionsFragment2.sourceList.remove(this.item);
        SelectedItems.getInstance().removeItem(this.item);
        optionsFragment2.adapter.notifyItemRemoved(pos);
        CyriDorActivity activity = optionsFragment2.getMergeActivity();
        if (activity != null) {
            activity.refreshFragments();
        }
        // Focus moves to the first item, which exists because at least two items remain.
        optionsFragment2.focusItem(0);
    }

    @Override
    public final boolean onLongClick(View view) {
        MergeItemAdapter adapter = this.adapter;
        // A drag is refused during layout or while item animations run, and returning false leaves
        // the long press unconsumed.
        if (adapter.fragment.recyclerView.isComputingLayout() || adapter.fragment.recyclerView.getItemAnimator().isRunning()) {
            return false;
        }
        adapter.fragment.snapHelper.startDrag(this);
        return true;
    }
}
