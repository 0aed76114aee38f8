/*
 * One RecyclerView adapter serves two hosts, chosen by constructor. Mode 0 belongs to the search
 * screen and binds MediaItemViewHolder rows, while mode 1 belongs to the music-list fragment and
 * binds ringtone rows with a play progress bar. sourceItems holds the full list and items holds
 * the rows on screen; filter rebuilds items synchronously in mode 0 and through a background task
 * in mode 1. setSelectedItem and progress events use payload objects, which the payload form of
 * onBindViewHolder applies without a full rebind.
 */
package app.convert.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.SearchActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libUtil.ExecutorFactory;

import app.audio.util.MediaUtils;
import app.audio2.MusicListFragment;
import app.helper.ConvertItemInfo;
import app.media.BackgroundTask2;
import app.playback.PlaybackManager;
import text.FieldOrder;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import app.videoselect.MediaItemViewHolder;
import app.videoselect.RingtoneItemViewHolder;
import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;
import player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.video.to.mp3.convert.R;

@SuppressLint("NotifyDataSetChanged")
public final class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public final Object host;

    /**
     * These are the rows currently shown. In mode 1, after an empty filter, this is the very same
     * list object as sourceItems.
     */
    public List items;

    /**
     * Index in items of the row marked as current, or -1 when no row matches.
     */
    public int selectedPosition;
    public final int mode;
    public String query;
    public final int highlightColor;
    /**
     * Full unfiltered list. The search constructor leaves it null, and filter then produces no
     * rows.
     */
    public List sourceItems;
    /**
     * @noinspection unchecked
     */
    public MediaListAdapter(final SearchActivity activity, final LayoutInflater inflater) {
        this.mode = 0;
        this.host = activity;
        this.selectedPosition = -1;
        this.inflater = inflater;
        this.items = new ArrayList();
        ConvertItemInfo.getInstance().getThemeColor();
        this.highlightColor = Color.BLUE;
    }
    /**
     * Full bind of a ringtone row. The title highlights the query only when the query is
     * non-empty.
     */
    public void bindAudioItem(final RingtoneItemViewHolder holder, int i) {
        ConvertItemInfo.getInstance().apply(holder.itemView);
        final MediaItem mediaItem = (MediaItem) this.items.get(i);
        String str = TextUtils.isEmpty(this.query) ? null : this.query;
        holder.mediaItem = mediaItem;
        TextView textView = holder.titleText;
        if (str != null) {
            String fileName = mediaItem.getFileName();
            textView.setText(MediaUtils.highlightMatch(this.highlightColor, fileName, str));
        } else {
            textView.setText(mediaItem.getFileName());
        }
        String str2 = mediaItem.artist;
        if ("<unknown>".equals(str2)) {
            str2 = "unknown";
        }
        // Subtitle rules: an artist plus a positive size gives "artist | size"; an artist alone is
        // shown as is; a size alone gives the formatted size. With neither, type-3 items that have
        // an extension show it upper-cased (for example "mp3" becomes "MP3"), and every other item
        // gets an empty subtitle, which is then hidden. The literal "<unknown>" artist is turned
        // into "unknown", so it still counts as present.
        boolean empty = TextUtils.isEmpty(str2);
        long j = mediaItem.size;
        boolean z = j > 0;
        if (empty || !z) {
            if (empty) {
                if (z) {
                    str2 = MediaUtils.formatFileSize(j);
                } else {
                    if (mediaItem.mediaType != 3 || TextUtils.isEmpty(mediaItem.extension)) {
                        str2 = "";
                    } else {
                        String str3 = mediaItem.extension;
                        Locale locale = Locale.ROOT;
                        str2 = str3.toUpperCase(locale);
                    }
                }
            }
        } else {
            str2 = FieldOrder.concat(str2, " | ").append(MediaUtils.formatFileSize(j)).toString();
        }
        TextView textView2 = holder.subtitleText;
        textView2.setText(str2);
        if (TextUtils.isEmpty(textView2.getText())) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
        }
        int duration = mediaItem.duration;
        holder.durationText.setText(TimeFormatUtils.formatDuration(duration));
        // The progress bar max is set only for a positive duration, so a zero-length item leaves
        // the previous max in place.
        if (duration > 0) {
            holder.progressBar.setMax(duration);
        }
        // The ringtone icon and its tint show whether the holder's listener reports this item as
        // the current ringtone. With no listener, the icon is shown unselected.
        boolean z2 = holder.listener != null && holder.listener.isCurrentRingtone(mediaItem);
        AppCompatImageView appCompatImageView = holder.ringtoneButton;
        if (z2) {
            appCompatImageView.setImageResource(R.drawable.vector_ringtone_selected);
            AppUtils.setImageTint(appCompatImageView, -12880385);
        } else {
            appCompatImageView.setImageResource(R.drawable.vector_ringtone_unselect);
            AppUtils.setImageTint(appCompatImageView, 1308622847);
        }
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        // The row counts as current when its item equals the shared PlaybackManager's item, and
        // the stopped and playing flags come from the manager's player.
        holder.updatePlayState(mediaItem.equals(playbackManager.getMediaItem()), playbackManager.player.stopped, playbackManager.player.isPlaying());
    }
    public final void filter(final String keyword) {
        switch(this.mode) {
            case 0: {
            // Mode 0 filters synchronously. items is cleared in place and refilled with the source
            // entries whose lower-cased title contains the query, so the query "rock" keeps "Rock
            // Song". A null keyword becomes "", which keeps every entry.
            if (keyword == null) {
                this.query = "";
            } else {
                this.query = keyword;
            }
            List filteredList = items;
            filteredList.clear();
            List list = sourceItems;
            if (list != null) {
                for (Object obj : list) {
                    MediaItem mediaItem = (MediaItem) obj;
                    if (mediaItem.title.toLowerCase(Locale.ROOT).contains(this.query)) {
                        filteredList.add(mediaItem);
                    }
                }
            }
            notifyDataSetChanged();
            break;
            }
            default: {
            final String str = (keyword == null) ? "" : keyword;
            // Mode 1 does nothing when the query is unchanged and the full list is already shown.
            // An empty query swaps items back to sourceItems itself and refreshes the fragment's
            // empty state. A non-empty query hands sourceItems and the query to BackgroundTask2 on
            // the I/O executor.
            if (!str.equals(this.query) || this.items != this.sourceItems) {
                this.query = str;
                if (TextUtils.isEmpty(str)) {
                    this.items = this.sourceItems;
                    notifyDataSetChanged();
                    ((MusicListFragment) this.host).updateEmptyState();
                } else {
                    String str2 = this.query;
                    final List list = this.sourceItems;
                    ExecutorFactory.io().execute(new BackgroundTask2(this, 3, list, str2));
                }
            }
            break;
            }
        }
    }

    @Override
    public final int getItemCount() {
        switch(this.mode) {
            case 0:
            return AppUtils.sizeOf((ArrayList) this.items);
            default:
            return items.size();
        }
    }
    public final void setSelectedItem(final MediaItem mediaItem) {
        switch(this.mode) {
            case 0:
            // Selection moves in two partial updates. First the old row gets a payload marking it
            // not current, stopped and not playing. Then the new row, found by equals through
            // indexOf, gets the manager's live stopped and playing flags. If the item isn't in
            // items, selectedPosition stays -1 and only the old row changes.
            final int position = this.selectedPosition;
            if (position != -1) {
                this.notifyItemChanged(position, new ItemPayload(false, true, false));
            }
            List filteredList = items;
            ArrayList arrayList = (ArrayList) filteredList;
            boolean z = AppUtils.sizeOf(arrayList) > 0;
            this.selectedPosition = -1;
            if (z) {
                this.selectedPosition = filteredList.indexOf(mediaItem);

            }
            if (this.selectedPosition != -1) {
                app.playback.PlaybackManager playbackManager = PlaybackManager.getInstance();
                final int i = this.selectedPosition;
                VideoPlayer videoPlayer = playbackManager.player;
                final boolean isPlaying = videoPlayer.isPlaying();
                this.notifyItemChanged(i, new ItemPayload(true, videoPlayer.stopped, isPlaying));
            }
            break;
            default:
            final int position2 = this.selectedPosition;
            if (position2 != -1) {
                this.notifyItemChanged(position2, new ItemPayload(false, true, false));
            }
            boolean z2 = this.items.size() > 0;
            this.selectedPosition = -1;
            if (z2) {
                this.selectedPosition = this.items.indexOf(mediaItem);
            }
            if (this.selectedPosition != -1) {
                final PlaybackManager manager = PlaybackManager.getInstance();
                this.notifyItemChanged(this.selectedPosition, new ItemPayload(true, manager.player.stopped, manager.player.isPlaying()));
            }
            break;
        }
    }
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch(this.mode) {
            case 0:
            ConvertItemInfo.getInstance().apply(holder.itemView);
            ((MediaItemViewHolder) holder).bind((MediaItem) ((ArrayList) items).get(position), this.query, this.highlightColor);
            break;
            default:
            this.bindAudioItem((RingtoneItemViewHolder) holder, position);
        break;
        }
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch(this.mode) {
            case 0:
            final SearchActivity activity = (SearchActivity) this.host;
            return new MediaItemViewHolder(this.inflater.inflate(R.layout.fragment_audio_item, parent, false), activity, activity.mediaType);
            default:
            View inflate = this.inflater.inflate(R.layout.item_ringtone_audio_item, parent, false);
            final MusicListFragment fragment = (MusicListFragment) this.host;
            return new RingtoneItemViewHolder(inflate, (BaseActivity) fragment.activity, fragment.helper);
        }
    }
    /**
     * Music-list constructor (mode 1). Both lists start as separate empty lists, so the first
     * filter call passes the change check, and an empty query then makes items the same object as
     * sourceItems.
     */
    public MediaListAdapter(final MusicListFragment fragment) {
        this.mode = 1;
        this.host = fragment;
        this.sourceItems = new ArrayList();
        this.items = new ArrayList();
        this.query = "";
        this.selectedPosition = -1;
        this.inflater = LayoutInflater.from(fragment.activity);
        ConvertItemInfo.getInstance().getThemeColor();
        this.highlightColor = Color.BLUE;
    }
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int n, final List list) {
        switch(this.mode) {
            case 0:
            final MediaItemViewHolder mediaHolder = (MediaItemViewHolder) holder;
            // An empty payload list means a full bind. Otherwise each ItemPayload refreshes only
            // the play-state icon and leaves the title and highlight untouched.
            if (!list.isEmpty()) {
                for (Object next : list) {
                    if (next instanceof ItemPayload) {
                        final ItemPayload payload = (ItemPayload) next;
                        mediaHolder.updatePlayState(payload.current, payload.stopped, payload.playing);
                    }
                }
            } else {
                ConvertItemInfo.getInstance().apply(mediaHolder.itemView);
                mediaHolder.bind((MediaItem) ((ArrayList) items).get(n), this.query, this.highlightColor);
            }
            break;
            default:
            final RingtoneItemViewHolder ringtoneHolder = (RingtoneItemViewHolder) holder;
            if (!list.isEmpty()) {
                for (Object o : list) {
                    if (o instanceof ItemPayload) {
                        final ItemPayload payload = (ItemPayload) o;
                        ringtoneHolder.updatePlayState(payload.current, payload.stopped, payload.playing);
                    } else if (o instanceof ItemPlayProgressEvent) {
                        final ItemPlayProgressEvent eventProgress = (ItemPlayProgressEvent) o;
                        // Progress events update the bar and both time labels. An event duration
                        // of 0 or less falls back to the holder's item duration, so an event
                        // duration of 0 with an item duration of 180000 sets the max to 180000. If
                        // both are 0, the max stays as it was and the total label shows the
                        // formatted 0.
                        int videoDuration = eventProgress.duration;
                        if (videoDuration <= 0) {
                            final MediaItem current = ringtoneHolder.mediaItem;
                            videoDuration = current != null ? current.duration : 0;
                        }
                        if (videoDuration > 0) {
                            ringtoneHolder.progressBar.setMax(videoDuration);
                        }
                        final int videoPosition = eventProgress.progress;
                        ringtoneHolder.progressBar.setProgress(videoPosition);
                        ringtoneHolder.currentTimeText.setText(TimeFormatUtils.formatDuration(videoPosition));
                        ringtoneHolder.maxTimeText.setText(TimeFormatUtils.formatDuration(videoDuration));
                    }
                }
            } else {
                this.bindAudioItem(ringtoneHolder, n);
            }
            break;
        }
    }
}
