/*
 * Stores the volume chosen in the shared volume dialog on one selected MediaItem, found by the
 * index argument, and applies it to the player the host screen uses. A merge screen changes
 * playback only when that item is the one currently playing; a convert screen sets the playback
 * player at once.
 */
package app.dialog2;

import android.os.Bundle;

import app.audio.MixController;
import app.audio.util.EventBus;
import app.common.MediaPlayerController;
import app.common.VolumeDialog;
import app.playback.PlaybackManager;

import com.prisario.videoconvert.activity.AudioConvertActivity;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.util.ArrayList;

public class VolumeSettingDialog extends VolumeDialog {
    public int index;

    @Override
    public final void onArgumentsParsed(Bundle arguments) {
        index = arguments.getInt("index");
    }

    @Override
    public final void onConfirm() {
        dismissAllowingStateLoss();
        if (activity instanceof AudioMergeActivity) {
            AudioMergeActivity mergeActivity = (AudioMergeActivity) activity;
            // The 0–100 dialog value becomes a 0–1 gain; an index outside the selected items is
            // ignored.
            float itemVolume = volume / 100.0F;
            ArrayList<MediaItem> items = EventBus.getInstance().selectedItems;
            if (index >= 0 && index < items.size()) {
                items.get(index).volume = itemVolume;
                MixController controller = mergeActivity.mergePlayer;
                // Apply at once when the edited item is the one being played
                if (index == controller.currentIndex) {
                    MediaPlayerController player = controller.activeTrack;
                    MediaItem item = (MediaItem) controller.items.get(index);
                    // Below 1, the player's own volume scales the item's, so an item volume of 0.8
                    // with a player volume of 0.5 plays at 0.4.
                    float scale = player.volume;
                    player.applyVolume(scale >= 1.0F ? item.volume : item.volume * scale);
                }
            }
        } else if (activity instanceof AudioConvertActivity) {
            float itemVolume = volume / 100.0F;
            ArrayList<MediaItem> items = EventBus.getInstance().selectedItems;
            if (index >= 0 && index < items.size()) {
                items.get(index).volume = itemVolume;
                PlaybackManager.getInstance().player.setVolume(itemVolume);
            }
        }
    }
}
