/*
 * Shows the shared selection as a drag-reorderable merge list. bindItem fills the title, the
 * artist/album line and the play state from PlaybackManager. onItemMove swaps two entries in the
 * shared list and passes the list to the activity. Binds with payloads update only the play state.
 */
package app.convert.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.entity.MediaItem;
import media.model.ItemPayload;
import player.VideoPlayer;
import drag.DragAdapter;
import drag.ItemHolder;
import drag.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.to.mp3.convert.R;

public final class AudioMergeAdapter extends DragAdapter implements ItemMoveListener {
    public final AudioMergeActivity activity;
    public final LayoutInflater inflater;
    public final ArrayList items;
    public int selectedPosition = -1;

    public AudioMergeAdapter(AudioMergeActivity audioMergeActivity) {
        this.activity = audioMergeActivity;
        this.inflater = audioMergeActivity.getLayoutInflater();
        // Same object as EventBus selectedItems, so swaps here also reorder the list that
        // MergeStartRunnable later reads to build the merge sources.
        this.items = (ArrayList) EventBus.getInstance().selectedItems;
    }

    @Override
    public final void bindItem(ItemHolder itemHolder, int position) {
        AudioMergeItemHolder mergeItemHolder = (AudioMergeItemHolder) itemHolder;
        MediaItem mediaItem = (MediaItem) this.items.get(position);
        mergeItemHolder.item = mediaItem;
        // A full bind always restores full opacity, so a recycled view never keeps an alpha set
        // earlier.
        mergeItemHolder.itemView.setAlpha(1.0f);
        mergeItemHolder.titleView.setText(mediaItem.getFileName());
        mergeItemHolder.subtitleView.setText(MediaUtils.getArtistAlbum(mediaItem));
        PlaybackManager manager = PlaybackManager.getInstance();
        boolean equals = mediaItem.equals(manager.getMediaItem());
        VideoPlayer videoPlayer = manager.player;
        mergeItemHolder.updatePlayState(equals, videoPlayer.stopped, videoPlayer.isPlaying());
    }

    @Override
    public final ItemHolder createItemHolder(ViewGroup viewGroup) {
        View inflate = this.inflater.inflate(R.layout.activity_audio_merger_item, viewGroup, false);
        AudioMergeActivity audioMergeActivity = this.activity;
        return new AudioMergeItemHolder(audioMergeActivity, inflate);
    }

    @Override
    public final int getDataCount() {
        return AppUtils.sizeOf(this.items);
    }

    @Override
    public final void onItemMove(int from, int to) {
        ArrayList arrayList = this.items;
        // Both indices must lie in [0, size). With size 3, a move from 2 to 3 or from -1 to 0 is
        // ignored.
        if (from < AppUtils.sizeOf(arrayList) && to < AppUtils.sizeOf(arrayList) && from > -1 && to > -1) {
            // Swaps rather than removes and inserts, so a drag across several rows is a chain of
            // one-step swaps.
            Collections.swap(arrayList, from, to);
            this.activity.setMediaList(arrayList);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        if (list.isEmpty()) {
            // A full bind uses the position passed in.
            bindItem(itemHolder, position);
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Payloads of other types are ignored, so a non-empty list with no ItemPayload leaves
            // the row unchanged.
            if (next instanceof ItemPayload) {
                ItemPayload itemPayload = (ItemPayload) next;
                ((AudioMergeItemHolder) itemHolder).updatePlayState(itemPayload.current, itemPayload.stopped, itemPayload.playing);
            }
        }
    }
}
