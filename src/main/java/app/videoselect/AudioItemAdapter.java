/*
 * Feeds a RecyclerView of audio rows for AudioVolumeBoosterActivity. onCreateViewHolder inflates
 * layout_audio_list_item into an AudioItemViewHolder, and both forms of onBindViewHolder end in
 * bindItem. bindItem fills the name, artist/album and duration from the MediaItem at that
 * position, then has the holder draw the current PlaybackManager state. Partial binds first apply
 * ItemPayload play-state flags or ItemPlayProgressEvent times to the holder. activity must be set
 * before binding because bindItem uses it for the dp-to-px conversion, and items must hold
 * MediaItem objects, as the cast in bindItem requires.
 */
package app.videoselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;

import com.prisario.videoconvert.activity.AudioVolumeBoosterActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.MediaUtils;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.video.to.mp3.convert.R;

public final class AudioItemAdapter extends RecyclerView.Adapter {

    /**
     * Host activity; holders use it to show their dialogs, and bindItem uses it as the context for
     * the dp conversion.
     */
    public AudioVolumeBoosterActivity activity;

    public ArrayList items;

    /**
     * Each holder passes type as the first argument to MergeItemMoreDialog.newInstance when its
     * more button is tapped.
     */
    public int type;
    public int mode;

    public final void bindItem(AudioItemViewHolder holder, int position) {
        MediaItem msg = (MediaItem) this.items.get(position);
        // The holder keeps the bound item so its click and seek handlers act on the right entry
        // after recycling.
        holder.item = msg;
        AudioItemAdapter adapter = holder.adapter;
        int ext = t_2.defaultIcon(msg);
        holder.thumbImage.setImageResource(ext);
        holder.nameText.setText(msg.getFileName());
        AudioVolumeBoosterActivity activity = adapter.activity;
        String artist = MediaUtils.getArtistAlbum(msg);
        holder.subtitleText.setText(artist);
        String dur = TimeFormatUtils.formatDuration(msg.duration);
        holder.durationText.setText(dur);
        int duration = msg.duration;

        // The seek bar range is the item's duration, so player positions and user drags use the
        // same millisecond scale.
        holder.progressBar.setMax(duration);
        // Play state is read live from PlaybackManager; the row counts as current only when its
        // item equals the manager's item.
        holder.updatePlayState(holder.item.equals(PlaybackManager.getInstance().getMediaItem()),
                PlaybackManager.getInstance().player.stopped,
                PlaybackManager.getInstance().player.isPlaying());
        holder.selectText.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.playPauseButton.setVisibility(View.VISIBLE);
        // 8 dp converted to pixels for this activity's density; at density 2.0 this gives 16 px of
        // start padding on the menu container.
        int end = AppUtils.dpToPx(activity, 8.0f);
        holder.menuContainer.setPadding(end, 0, 0, 0);
        holder.moreButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return AppUtils.sizeOf(this.items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((AudioItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_audio_list_item, parent, false);
        return new AudioItemViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        AudioItemViewHolder vh = (AudioItemViewHolder) holder;
        // Each ItemPayload or ItemPlayProgressEvent is applied in order, then the row is rebound in
        // full from items and the player.
        if (!payloads.isEmpty()) {
            Iterator iterator = payloads.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof ItemPayload) {
                    vh.updatePlayState(((ItemPayload) obj).current,
                            ((ItemPayload) obj).stopped,
                            ((ItemPayload) obj).playing);
                } else if (obj instanceof ItemPlayProgressEvent) {
                    int duration = ((ItemPlayProgressEvent) obj).duration;
                    int current = ((ItemPlayProgressEvent) obj).progress;
                    // Clamps the position so the shown time never passes the shown length:
                    // progress 95000 with duration 90000 displays both as the formatted 90000.
                    if (current > duration) {
                        current = duration;
                    }
                    String time = TimeFormatUtils.formatDuration(current);
                    vh.currentTimeText.setText(time);
                    String time2 = TimeFormatUtils.formatDuration(duration);
                    vh.maxTimeText.setText(time2);
                }
            }
        }
        this.bindItem(vh, position);
    }
}
