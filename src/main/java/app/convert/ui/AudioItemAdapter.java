/*
 * Serves three screens from one RecyclerView adapter, with the mode fixed by the constructor: 0
 * for the convert screen, 1 for the multi-audio preview and 2 for the multi-audio speed screen.
 * Modes 0 and 2 show the shared EventBus selectedItems list with MediaItemViewHolder rows. Mode 1
 * reads its MediaItems from source and uses items as a per-position flag map for the status
 * animation. In mode 1 it also tracks one selected row that shows the play control.
 * setSelectedItem and payload binds refresh only play state or progress, while a bind without
 * payloads redraws the whole row.
 */
package app.convert.ui;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import app.videoselect.MediaItemViewHolder;
import com.airbnb.lottie.LottieAnimationView;
import com.prisario.videoconvert.activity.AudioConvertActivity;
import com.prisario.videoconvert.activity.MultiAudioPreviewActivity;
import com.prisario.videoconvert.activity.MultiAudioSpeedActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import media.model.IndexHolder;
import media.model.ItemPayload;
import player.VideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.video.to.mp3.convert.R;

public final class AudioItemAdapter extends RecyclerView.Adapter {
    /**
     * Chooses the branch in every switch below: 0, 1, or any other value, which the code handles
     * like 2.
     */
    public final int mode;
    /**
     * Holds a LayoutInflater in modes 0 and 2 and a List of MediaItem in mode 1, so each cast
     * below depends on the mode.
     */
    public Object source;
    /**
     * Holds an ArrayList of MediaItem in modes 0 and 2 and a SparseBooleanArray in mode 1.
     */
    public Cloneable items;
    /**
     * The index in source of the selected mode 1 row, or -1 when no row is selected.
     */
    public int selectedPosition = -1;
    public final BaseActivity activity;

    public AudioItemAdapter(AudioConvertActivity activity, LayoutInflater inflater) {
        this.mode = 0;
        this.activity = activity;
        this.source = inflater;
        // The cast keeps the same list object, so rows and the count follow the shared selection.
        this.items = (ArrayList) EventBus.getInstance().selectedItems;
    }

    public AudioItemAdapter(MultiAudioPreviewActivity activity) {
        this.mode = 1;
        this.activity = activity;
        this.items = new SparseBooleanArray();
    }

    public AudioItemAdapter(MultiAudioSpeedActivity activity, LayoutInflater inflater) {
        this.mode = 2;
        this.activity = activity;
        this.source = inflater;
        this.items = (ArrayList) EventBus.getInstance().selectedItems;
    }

    @Override
    public final int getItemCount() {
        // Mode 2 takes the default branch, so it counts the same shared list as mode 0.
        switch (this.mode) {
            case 0:
                return AppUtils.sizeOf((ArrayList) this.items);
            case 1:
                return AppUtils.sizeOf((List) this.source);
            default:
                return AppUtils.sizeOf((ArrayList) this.items);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                ((MediaItemViewHolder) holder).bind((MediaItem) ((ArrayList) this.items).get(position), null, 0);
                return;
            case 1:
                bindItem((MediaItemHolder) holder, position);
                return;
            default:
                ((MediaItemViewHolder) holder).bind((MediaItem) ((ArrayList) this.items).get(position), null, 0);
                return;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        switch (this.mode) {
            case 1:
                MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;
                // An ItemPayload updates only the play state. An IndexHolder sets the progress and
                // start time, in the same units as the duration that bindItem uses for the seek
                // bar max.
                if (!payloads.isEmpty()) {
                    Iterator it = payloads.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (obj instanceof ItemPayload) {
                            ItemPayload payload = (ItemPayload) obj;
                            mediaItemHolder.bindState(payload.current, payload.stopped, payload.playing);
                        } else if (obj instanceof IndexHolder) {
                            int pos = ((IndexHolder) obj).index;
                            mediaItemHolder.seekBar.setProgress(pos);
                            String currentTime = TimeFormatUtils.formatDuration(pos);
                            mediaItemHolder.startTimeView.setText(currentTime);
                        }
                    }
                    // A payload bind stops here, so the title, info text and animation flag stay
                    // as they are.
                    return;
                }
                bindItem(mediaItemHolder, position);
                return;
            default:
                // Modes 0 and 2 defer to the base adapter, which falls back to the two-argument
                // bind.
                super.onBindViewHolder(holder, position, payloads);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0:
                return new MediaItemViewHolder(((LayoutInflater) this.source).inflate(R.layout.fragment_audio_item, parent, false), (AudioConvertActivity) this.activity, 100);
            case 1:
                MultiAudioPreviewActivity activity = (MultiAudioPreviewActivity) this.activity;
                return new MediaItemHolder(activity, activity.getLayoutInflater().inflate(R.layout.multi_video_to_audio__preview_item, parent, false));
            // Differs from mode 0 only in the activity cast and the int passed to the holder (101
            // rather than 100).
            default:
                return new MediaItemViewHolder(((LayoutInflater) this.source).inflate(R.layout.fragment_audio_item, parent, false), (MultiAudioSpeedActivity) this.activity, 101);
        }
    }

    /**
     * Binds one mode 1 row. A state of 0 shows duration and size with the save_later.json
     * animation. Any other state shows the failure text with error.json.
     */
    public final void bindItem(MediaItemHolder holder, int position) {
        Object obj = this.source;
        MediaItem mediaItem = (MediaItem) ((List) obj).get(position);
        holder.mediaItem = mediaItem;
        String fileName = mediaItem.getFileName();
        holder.titleView.setText(fileName);
        String str = "save_later.json";
        if (holder.mediaItem.state == 0) {
            holder.infoView.setTextColor(holder.activity.getResources().getColor(R.color.text_default_small_color));
            TextView textView = holder.infoView;
            MultiAudioPreviewActivity activity = holder.activity;
            textView.setText(TimeFormatUtils.formatDuration(mediaItem.duration) + " | " + MediaUtils.formatFileSizeLocalized(activity, mediaItem.size));
        } else {
            // Any state other than 0, whatever its value, shows the failure style.
            str = "error.json";
            holder.infoView.setTextColor(holder.activity.getResources().getColor(R.color.transform_fail_color));
            holder.infoView.setText(holder.activity.getResources().getString(R.string.vta_transform_fail));
        }
        // Each position plays its status animation only once
        SparseBooleanArray booleanArray = (SparseBooleanArray) holder.activity.adapter.items;
        if (!booleanArray.get(position, false)) {
            LottieAnimationView lottieView = holder.lottieView;
            lottieView.setAnimation(str);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();
            SparseBooleanArray booleanArray2 = (SparseBooleanArray) holder.activity.adapter.items;
            // The flag is set right after the animation starts, so a later rebind of this position
            // leaves the animation view untouched.
            booleanArray2.put(position, true);
        }
        // Progress updates from IndexHolder payloads are measured against this max.
        holder.seekBar.setMax(mediaItem.duration);
        String totalTime = TimeFormatUtils.formatDuration(mediaItem.duration);
        holder.endTimeView.setText(totalTime);
        PlaybackManager manager = PlaybackManager.getInstance();
        View playView = holder.playView;
        int visibility = View.VISIBLE;
        // Only the selected row shows the play control.
        if (holder.activity.adapter.selectedPosition != position) {
            visibility = View.GONE;
        }
        playView.setVisibility(visibility);
        // The row counts as current only when its item equals the one PlaybackManager holds.
        boolean selected = mediaItem.equals(manager.getMediaItem());
        VideoPlayer player = manager.player;
        holder.bindState(selected, player.stopped, player.isPlaying());
    }

    public final void setSelectedItem(MediaItem item) {
        int previousPosition = this.selectedPosition;
        if (previousPosition != -1) {
            // Resets the old row to not current, stopped and not playing without a full rebind.
            notifyItemChanged(previousPosition, new ItemPayload(false, true, false));
        }
        // An empty list leaves nothing to select, so the selection becomes -1.
        if (AppUtils.sizeOf((List) this.source) > 0) {
            // indexOf gives -1 when the item is not in the list, so no new row is highlighted.
            this.selectedPosition = ((List) this.source).indexOf(item);
        } else {
            this.selectedPosition = -1;
        }
        int newPosition = this.selectedPosition;
        if (newPosition != -1) {
            PlaybackManager manager = PlaybackManager.getInstance();
            // Marks the new row current and copies the player's stopped and playing flags, e.g. a
            // paused player gives (true, stopped flag, false).
            notifyItemChanged(newPosition, new ItemPayload(true, manager.player.stopped, manager.player.isPlaying()));
        }
    }
}
