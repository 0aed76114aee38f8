/*
 * Binds a list of MediaItem rows for OutputListFragment into OutputItemHolder views. A full bind
 * in bindItem fills in name, size or duration, icons, seek bar and selection check, and records
 * the row of the item PlaybackManager holds as playingPosition. A partial bind applies only the
 * payloads the fragment and holders send: ItemPayload for play state, Integer for a percentage,
 * IndexHolder for a playback position. The fragment sets selectable, which swaps each row's more
 * button for a check whose state comes from the shared SelectedItems.
 */
package app.audio2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.List;

import media.video.to.mp3.convert.R;

import app.util.AppUtils;
import app.util.TimeFormatUtils;
import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.playback.PlaybackManager;
import media.model.IndexHolder;
import media.model.ItemPayload;
import player.VideoPlayer;

public final class OutputAdapter extends RecyclerView.Adapter {
    public final OutputListFragment owner;
    /**
     * Row of the item held by PlaybackManager, or -1; bindItem and the fragment's
     * onMediaItemChanged set it.
     */
    public int playingPosition = -1;
    public List items;
    public boolean selectable;

    public OutputAdapter(OutputListFragment outputListFragment) {
        this.owner = outputListFragment;
    }

    public final void bindItem(OutputItemHolder outputItemHolder, int n) {
        // The holder keeps its item so updateState and its click handling can use it later.
        MediaItem mediaItem = (MediaItem) this.items.get(n);
        outputItemHolder.mediaItem = mediaItem;
        String string = mediaItem.getFileName();
        outputItemHolder.titleView.setText(string);
        // For holders made in onCreateViewHolder this is always this adapter.
        OutputAdapter holderAdapter = outputItemHolder.adapter;
        int color = holderAdapter.owner.getResources().getColor(R.color.text_default_small_color);
        TextView textView2 = outputItemHolder.infoView;
        textView2.setTextColor(color);
        // Local files show only the size; other items show the formatted duration, " | ", then the
        // size.
        if (mediaItem.isLocalFile()) {
            textView2.setText(MediaUtils.formatFileSize(mediaItem.size));
        } else {
            textView2.setText(TimeFormatUtils.formatDuration(mediaItem.duration) + " | " + MediaUtils.formatFileSize(mediaItem.size));
        }
        outputItemHolder.videoIcon.setVisibility(mediaItem.isVideo() ? View.VISIBLE : View.GONE);
        // The seek bar's maximum is the item's duration, so progress payloads and the player
        // position use the same scale.
        outputItemHolder.seekBar.setMax(mediaItem.duration);
        outputItemHolder.endTimeView.setText(TimeFormatUtils.formatDuration(mediaItem.duration));
        // Only the row recorded as playing shows the play bar here; updateState below shows it
        // again for the current item unless the player is stopped.
        outputItemHolder.playLayout.setVisibility(holderAdapter.playingPosition == n ? View.VISIBLE : View.GONE);
        PlaybackManager manager = PlaybackManager.getInstance();
        boolean bl3 = mediaItem.equals(manager.getMediaItem());
        VideoPlayer player = manager.player;
        // The matching row becomes playingPosition, and its seek bar and start time jump to the
        // player's current position.
        if (bl3) {
            holderAdapter.playingPosition = n;
            int n4 = player.getCurrentPosition();
            outputItemHolder.seekBar.setProgress(n4);
            String string4 = TimeFormatUtils.formatDuration(n4);
            outputItemHolder.startTimeView.setText(string4);
        }
        // Play state is drawn after mediaItem is set, because updateState reads it.
        outputItemHolder.updateState(bl3, player.stopped, player.isPlaying());
        boolean bl4 = SelectedItems.getInstance().containsItem(mediaItem);
        ImageView imageView = outputItemHolder.selectButton;
        // In selection mode the check is shown and the more button is hidden; outside it the
        // reverse holds.
        imageView.setVisibility(holderAdapter.selectable ? View.VISIBLE : View.GONE);
        imageView.setSelected(bl4);
        outputItemHolder.moreButton.setVisibility(holderAdapter.selectable ? View.GONE : View.VISIBLE);
        // A full bind always resets the info, seek-layout, wait and conversion-progress views, so
        // a recycled row never keeps another row's visibility.
        textView2.setVisibility(View.VISIBLE);
        outputItemHolder.seekLayout.setVisibility(View.GONE);
        outputItemHolder.waitText.setVisibility(View.GONE);
        outputItemHolder.progressBar.setVisibility(View.GONE);
        outputItemHolder.progressText.setVisibility(View.GONE);
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(this.items);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        this.bindItem((OutputItemHolder) viewHolder, n);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        View view = ((BaseActivity) this.owner.activity).getLayoutInflater().inflate(R.layout.item_vta_output_layout, viewGroup, false);
        return new OutputItemHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n, List list) {
        OutputItemHolder holder = (OutputItemHolder) viewHolder;
        // An empty payload list means a full bind. Otherwise each payload updates only its part,
        // in order when several were merged; unknown types are skipped. Example: Integer 42 sets
        // the progress bar to 42 and the text to "42 %".
        if (!list.isEmpty()) {
            for (Object object : list) {
                if (object instanceof ItemPayload) {
                    ItemPayload itemPayload = (ItemPayload) object;
                    holder.updateState(itemPayload.current, itemPayload.stopped, itemPayload.playing);
                    continue;
                }
                if (object instanceof Integer) {
                    int n3 = (Integer) object;
                    holder.progressBar.setProgress(n3);
                    String string = n3 + " %";
                    holder.progressText.setText(string);
                    continue;
                }
                if (object instanceof IndexHolder) {
                    int n3 = ((IndexHolder) object).index;
                    holder.seekBar.setProgress(n3);
                    String string = TimeFormatUtils.formatDuration(n3);
                    holder.startTimeView.setText(string);
                }
            }
        } else {
            this.bindItem(holder, n);
        }
    }
}
