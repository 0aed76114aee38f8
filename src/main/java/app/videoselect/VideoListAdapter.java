/*
 * Adapter for the video picker list, with an optional header row. When hasTopItem is set, position
 * 0 is a header row of view type 0 and every other row is a video row of type 1, backed by items
 * shifted by one. Binding assigns the MediaItem to a SelectVideoViewHolder and fills its
 * thumbnail, duration, name and check state. The public fields are set by the owner and read back
 * by the holders on click. Recycling undoes the thumbnail work that binding started.
 */
package app.videoselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.util.AppUtils;
import app.util.TimeFormatUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import app.audio.util.SelectedItems;

public final class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * Read as MediaItem elements; row count comes from AppUtils.sizeOf over this list.
     */
    public List items;
    public LayoutInflater inflater;
    public boolean showName;
    public boolean previewMode;
    public boolean hasTopItem;
    public int mediaFilter;
    public SelectVideoActivity activity;

    @Override
    public final int getItemCount() {
        // For example five items with a header give six rows.
        return hasTopItem ? AppUtils.sizeOf(items) + 1 : AppUtils.sizeOf(items);
    }

    @Override
    public final int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder both branch on these two values, so only the
        // header ever gets type 0.
        return hasTopItem && position == 0 ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header rows have nothing to bind.
        if (viewType != 0) {
            SelectVideoViewHolder videoHolder = (SelectVideoViewHolder) holder;
            // the top item shifts the data positions by one
            MediaItem item = (MediaItem) items.get(hasTopItem ? position - 1 : position);
            videoHolder.mediaItem = item;
            String path = item.dataPath;
            ImageView thumbView = videoHolder.thumbView;
            // When g_2.p returns true the thumbnail is left as it is and no Glide request is made.
            if (!android.support.v4.media.session.g_2.p(thumbView.getContext())) {
                if (android.support.v4.media.session.g_2.a) {
                    thumbView.setImageResource(R.drawable.vector_video_thumb_default);
                } else if (path == null) {
                    thumbView.setImageResource(R.drawable.vector_video_thumb_default);
                } else {
                    RequestBuilder requestBuilder = Glide.with(thumbView.getContext()).asBitmap();
                    requestBuilder.load(path).centerCrop().override(200, 200).fitCenter().dontAnimate().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    // Placeholder and error share the default image, so a failed load looks the
                    // same as a row with no path.
                    requestBuilder.placeholder(R.drawable.vector_video_thumb_default);
                    requestBuilder.error(R.drawable.vector_video_thumb_default);
                    requestBuilder.into(thumbView);
                }
            }
            // The duration is filled on every bind, outside the g_2.a check below.
            videoHolder.durationView.setText(TimeFormatUtils.formatDuration(item.duration));
            videoHolder.thumbView.getContext();
            // Name and check icon are updated only when g_2.a is false.
            if (!android.support.v4.media.session.g_2.a) {
                // GONE, so the name takes no space when showName is false.
                videoHolder.nameView.setVisibility(videoHolder.adapter.showName ? View.VISIBLE : View.GONE);
                videoHolder.nameView.setText(AppUtils.getFileName(item.dataPath, true));
                if (videoHolder.adapter.previewMode) {
                    // An item shows as checked if it is in SelectedItems or, when that list is
                    // non-empty, in progressListeners.
                    boolean selected = SelectedItems.getInstance().containsItem(item);
                    if (!selected) {
                        ArrayList listeners = SelectedItems.getInstance().progressListeners;
                        selected = AppUtils.isCollectionEmpty(listeners)
                                ? false
                                : listeners.contains(item);
                    }
                    videoHolder.checkIcon.setVisibility(View.VISIBLE);
                    videoHolder.checkIcon.setSelected(selected);
                } else {
                    // Outside preview mode the check icon is hidden, so only preview mode offers
                    // tap-to-select.
                    videoHolder.checkIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // The header is inflated without a parent, so layout_ attributes on its root are not
            // applied, unlike video rows, which pass parent with attachToRoot false.
            View view = inflater.inflate(R.layout.item_select_video_top_layout, null, false);
            TopItemViewHolder holder = new TopItemViewHolder(view);
            // The header holder does not register itself, so its listener is set here; video
            // holders register in their constructor.
            view.setOnClickListener(holder);
            return holder;
        } else {
            View view = inflater.inflate(R.layout.item_select_video_layout, parent, false);
            return new SelectVideoViewHolder(this, view);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Header holders have no thumbnail to reset.
        if (!(holder instanceof SelectVideoViewHolder)) {
            return;
        }
        SelectVideoViewHolder videoHolder = (SelectVideoViewHolder) holder;
        ImageView thumbView = videoHolder.thumbView;
        thumbView.getContext();
        // Mirrors the bind branches: with g_2.a the image is reset to the default, otherwise a
        // Glide request is cleared only when g_2.p is false, the case in which binding may have
        // started one.
        if (android.support.v4.media.session.g_2.a) {
            thumbView.setImageResource(R.drawable.vector_video_thumb_default);
        } else if (!android.support.v4.media.session.g_2.p(thumbView.getContext())) {
            RequestManager requestManager = Glide.with(thumbView.getContext());
            requestManager.clear(thumbView);
        }
    }
}
