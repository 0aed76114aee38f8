/*
 * Holds one volume preset label in a PreviewAdapter list. A click on pre_volume_text first needs
 * the quick-click check to pass and the row not to be selected already. It then stores index as
 * the adapter's selectedPosition, moves the AudioVolumeBoosterActivity seek bar to the preset,
 * saves the preset as volumeRatio and sets the player volume. Finally it refreshes the list so the
 * new selection is shown.
 */
package app.videoselect;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.convert.view.SpeedSeekBar;
import com.prisario.videoconvert.activity.AudioVolumeBoosterActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.convert.ui.PreviewAdapter;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class VolumeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView volumeText;
    public final PreviewAdapter owner;
    /**
     * Position of this row's preset in volumePresets; 0 until it is set.
     */
    public int index = 0;

    public VolumeItemViewHolder(PreviewAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        volumeText = itemView.findViewById(R.attr.pre_volume_text);
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isQuickClickAllowed()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.attr.pre_volume_text) {
            int index = owner.selectedPosition;
            int position = this.index;
            if (index != position) {
                owner.selectedPosition = position;
                AudioVolumeBoosterActivity activity = (AudioVolumeBoosterActivity) owner.activity;
                if (activity != null) {
                    SpeedSeekBar seekBar = activity.volumeSeekBar;
                    ArrayList presets = activity.volumePresets;
                    seekBar.setProgress((Integer) presets.get(position));
                    // Presets are percentages: a preset of 150 gives a volumeRatio of 1.5, and
                    // with an item volume of 1 the player volume becomes 1.5.
                    activity.volumeRatio = ((Integer) presets.get(position)).intValue() / 100.0f;

                    MediaItem item = PlaybackManager.getInstance().getMediaItem();
                    // The ratio scales the loaded item's own volume instead of replacing it.
                    PlaybackManager.getInstance().player.setVolume(activity.volumeRatio * item.volume);
                }
                // A full refresh, so every row rebinds against the new selectedPosition.
                owner.notifyDataSetChanged();
            }
        }
    }
}
