/*
 * Feeds the audio list's RecyclerView from a filtered copy of items and redraws rows for selection
 * and playback. applyFilter rebuilds filteredItems from items and picks which position, if any,
 * renders as the gift row. The adapter is sized and bound from filteredItems, so positions always
 * refer to that list. setSelectedItem and outside progress events send ItemPayload or
 * ItemPlayProgressEvent payloads. The payload overload of onBindViewHolder uses these to patch a
 * row in place instead of rebinding it fully.
 */
package app.audio2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.appwall.GiftFilter;
import app.helper.ConvertItemInfo;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;
import media.video.to.mp3.convert.R;
import player.VideoPlayer;

public final class MediaListAdapter extends RecyclerView.Adapter {
    public List items;
    public final AudioListFragment host;
    public final LayoutInflater inflater;
    /**
     * Only this list is shown. Reading items alone has no effect until applyFilter copies the
     * matches into it.
     */
    public final ArrayList filteredItems;
    public String filter;
    /**
     * While defaultIndex stays -1, highlightIndex is -1 as well. No position can equal -1, so
     * every row is then an ordinary media row.
     */
    public int defaultIndex = -1;
    public int highlightIndex = -1;
    public int selectedIndex = -1;
    public final int highlightColor;

    public MediaListAdapter(AudioListFragment host, LayoutInflater inflater) {
        this.host = host;
        this.inflater = inflater;
        this.filteredItems = new ArrayList();
        ConvertItemInfo.getInstance().getThemeColor();
        this.highlightColor = -16776961;
    }

    /**
     * The gift row is kept only while the filter is empty. Any text resets highlightIndex to -1,
     * so a search result list never shows it.
     */
    public final void applyFilter(String filter) {
        if (filter == null) {
            filter = "";
        }
        this.filter = filter;
        this.highlightIndex = TextUtils.isEmpty(filter) ? this.defaultIndex : -1;
        filteredItems.clear();
        if (this.items != null) {
            // Each title is lower-cased with Locale.ROOT and tested with contains against the
            // filter exactly as stored. An empty filter matches every title, because contains("")
            // is true. A null items list leaves filteredItems empty.
            for (MediaItem item : (List<MediaItem>) this.items) {
                if (item.title.toLowerCase(Locale.ROOT).contains(this.filter)) {
                    filteredItems.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public final void setSelectedItem(MediaItem item) {
        // The previous row is redrawn as unselected first. If filteredItems is empty, or the item
        // is not shown, selectedIndex is -1 and nothing is highlighted.
        if (selectedIndex != -1) {
            // Only the changed state is pushed through the payload bind, so the old row is not
            // fully rebound.
            notifyItemChanged(selectedIndex, new ItemPayload(false, true, false));
        }
        if (AppUtils.sizeOf(filteredItems) > 0) {
            selectedIndex = filteredItems.indexOf(item);
        } else {
            selectedIndex = -1;
        }
        if (selectedIndex != -1) {
            VideoPlayer player = PlaybackManager.getInstance().player;
            // The new row takes the player's current stopped and playing flags, so its controls
            // match playback at the moment of selection.
            notifyItemChanged(selectedIndex, new ItemPayload(true, player.stopped, player.isPlaying()));
        }
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(filteredItems);
    }

    // 2: gift wall entry, 1: media item
    @Override
    public final int getItemViewType(int position) {
        return highlightIndex == position ? 2 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 rows get this package's holder, tied to the fragment for click handling. All
        // other rows use the media item holder with the host's activity and type.
        if (viewType == 2) {
            return new MediaItemViewHolder(host, inflater.inflate(R.layout.giftwall_show_item, parent, false));
        }
        return new app.videoselect.MediaItemViewHolder(inflater.inflate(R.layout.fragment_audio_item, parent, false), (BaseActivity) host.activity, host.type);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs for both row types before any data is bound.
        ConvertItemInfo.getInstance().apply(holder.itemView);
        MediaItem item = (MediaItem) this.filteredItems.get(position);
        if (holder.getItemViewType() == 2) {
            MediaItemViewHolder mediaItemViewHolder = (MediaItemViewHolder) holder;
            ImageView imageView = mediaItemViewHolder.thumbnail;
            // The gift image is only loaded through Glide when this check on the context is false.
            // The placeholder and the error image are the same drawable, so a failed load looks
            // the same as one still in progress.
            if (!android.support.v4.media.session.g_2.p(imageView.getContext())) {
                Glide.with(imageView.getContext())
                        .load(GiftFilter.resolveImage(item.dataPath)).placeholder(R.drawable.appwall_default).error(R.drawable.appwall_default).centerCrop().into(imageView);
            }
            mediaItemViewHolder.titleView.setText(item.title);
            mediaItemViewHolder.subtitleView.setText(item.subtitle);
            return;
        }
        ((app.videoselect.MediaItemViewHolder) holder).bind(item, this.filter, this.highlightColor);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload list patches the row and returns. Payloads of any other class are
        // skipped, and a full bind happens only when no payload was sent.
        if (!payloads.isEmpty()) {
            Iterator iterator = payloads.iterator();
            while (iterator.hasNext()) {
                Object payload = iterator.next();
                if (payload instanceof ItemPayload) {
                    ItemPayload itemPayload = (ItemPayload) payload;
                    ((app.videoselect.MediaItemViewHolder) holder).updatePlayState(itemPayload.current, itemPayload.stopped, itemPayload.playing);
                } else if (payload instanceof ItemPlayProgressEvent) {
                    ItemPlayProgressEvent event = (ItemPlayProgressEvent) payload;
                    app.videoselect.MediaItemViewHolder mediaItemViewHolder = (app.videoselect.MediaItemViewHolder) holder;
                    int duration = event.duration;
                    // Progress and duration are written as given. The progress bar's maximum is
                    // not set here, and both labels go through the same formatter.
                    mediaItemViewHolder.progressBar.setProgress(event.progress);
                    mediaItemViewHolder.currentTimeText.setText(TimeFormatUtils.formatDuration(event.progress));
                    mediaItemViewHolder.maxTimeText.setText(TimeFormatUtils.formatDuration(duration));
                }
            }
            return;
        }
        onBindViewHolder(holder, position);
    }
}
