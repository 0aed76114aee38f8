/*
 * Backs two kinds of RecyclerView list, chosen by the constructor. The activity constructor sets
 * mode 0, which shows MediaItem preview rows for a ConvertPreviewActivity. The no-argument
 * constructor sets mode 1, which shows integer volume presets. A preview row takes its expanded
 * state from the activity's selected array, indexed by position, and its play icon from the
 * PlaybackManager singleton. setCurrentItem redraws only the rows whose playing state changed, by
 * sending ItemPayload partial updates. The payload bind applies these to the thumbnail without
 * rebinding the text.
 */
package app.convert.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import app.videoselect.VolumeItemViewHolder;

import com.prisario.videoconvert.activity.ConvertPreviewActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import media.model.ItemPayload;
import media.video.to.mp3.convert.R;

public final class PreviewAdapter extends RecyclerView.Adapter {

  /**
   * Stays null in mode 1, which never reads it.
   */
  public BaseActivity activity;
  // 0: converted media preview list, otherwise volume presets
  public final int mode;
  /**
   * Holds MediaItem entries in mode 0. In mode 1 it must be an ArrayList of Integer percentages,
   * because binding and counting cast it that way.
   */
  public List items;
  /**
   * -1 means no current row in mode 0. The no-argument constructor leaves it at 0, so in mode 1
   * row 0 starts highlighted.
   */
  public int selectedPosition;

  public PreviewAdapter() {
    mode = 1;
  }

  public PreviewAdapter(ConvertPreviewActivity activity) {
    this.activity = activity;
    mode = 0;
    selectedPosition = -1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
    switch (mode) {
      case 0:
        ConvertPreviewActivity activity = (ConvertPreviewActivity) this.activity;
        return new PreviewViewHolder(activity,
            activity.getLayoutInflater().inflate(R.layout.convert_preview_item, parent, false));
      default:
        return new VolumeItemViewHolder(this,
            LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_pre_volume_item, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    switch (mode) {
      case 0:
        bindPreviewItem((PreviewViewHolder) holder, position);
        break;
      default:
        VolumeItemViewHolder vivh = (VolumeItemViewHolder) holder;
        // For example, 50 shows "50%", 0 shows the mute string and 200 shows the max-boost string.
        int volume = (Integer) ((ArrayList) items).get(position);
        vivh.index = position;
        String str = volume + "%";
        if (volume == 0) {
          str = vivh.itemView.getContext().getString(R.string.vta_mute);
        } else if (volume == 200) {
          str = vivh.itemView.getContext().getString(R.string.audio_volume_booster_pre_max);
        }
        TextView txv = vivh.volumeText;
        txv.setText(str);
        // Highlights the row whose position equals the owning adapter's selectedPosition.
        txv.setSelected(position == vivh.owner.selectedPosition);
        txv.setOnClickListener(vivh);
        break;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
    switch (mode) {
      case 0:
        PreviewViewHolder pvh = (PreviewViewHolder) holder;

        // Each ItemPayload only updates the play icon. Other payload objects are skipped. An empty
        // payload list falls back to a full bind.
        if (!payloads.isEmpty()) {
          for (Object o : payloads) {
            if (o instanceof ItemPayload) {
              ItemPayload payload = (ItemPayload) o;
              pvh.updatePlayState(payload.current, payload.stopped, payload.playing);
            }
          }
        } else {
          bindPreviewItem(pvh, position);
        }
        break;
      default:
        // For volume rows the base adapter forwards to the two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
        break;
    }
  }

  /**
   * Fills title, "duration | size" info, panel visibility and play icon. The activity's selected
   * array must have at least as many entries as items.
   */
  public void bindPreviewItem(PreviewViewHolder holder, int position) {
    MediaItem mediaItem = (MediaItem) items.get(position);
    holder.mediaItem = mediaItem;
    String title = mediaItem.getFileName();
    holder.titleView.setText(title);

    String info = TimeFormatUtils.formatDuration(holder.mediaItem.duration) + " | "
        + MediaUtils.formatFileSizeLocalized(holder.activity, holder.mediaItem
        .size);

    holder.infoView.setText(info);

    int fv = holder.activity.selected[position] ? View.VISIBLE : View.GONE;
    holder.functionLayout.setVisibility(fv);

    PlaybackManager mgr = PlaybackManager.getInstance();

    // A row counts as current only if its item equals the item loaded in PlaybackManager.
    holder.updatePlayState(mediaItem.equals(mgr.getMediaItem()),
        mgr.player.stopped, mgr.player.isPlaying());
  }

  @Override
  public int getItemCount() {
    switch (mode) {
      case 0:
        return AppUtils.sizeOf(items);
      case 1:
      default:
        return ((ArrayList) items).size();
    }
  }

  public void setCurrentItem(MediaItem item) {
    if (selectedPosition != -1) {
      // First resets the old row with not-current, stopped and not-playing, which shows the
      // default icon.
      notifyItemChanged(selectedPosition, new ItemPayload(false, true, false));
    }
    if (AppUtils.sizeOf(items) > 0) {
      // indexOf returns -1 when the item is absent, which leaves no current row. For example,
      // moving from row 2 to an item at index 5 refreshes row 2 with the reset payload, then row 5
      // with the live player state.
      selectedPosition = items.indexOf(item);
    } else {
      selectedPosition = -1;
    }
    if (selectedPosition != -1) {
      PlaybackManager manager = PlaybackManager.getInstance();
      notifyItemChanged(selectedPosition,
          new ItemPayload(true, manager.player.stopped, manager.player.isPlaying()));
    }
  }
}
