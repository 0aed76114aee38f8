/*
 * Runs one of two UI actions for the audio selection screen, chosen by the action code. Action 0
 * reads the activity's type and the selection list shared through EventBus.getInstance(). It then
 * opens the matching tool screen: merge, mix, convert, multi- or single-file speed, or volume
 * boost. Any other code caps the title's width using the screen width and the title layout's left
 * edge. That code needs the layout to have already placed the title layout.
 */
package app.convert.ui;

import android.content.Intent;

import com.prisario.videoconvert.activity.AudioConvertActivity;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.AudioVolumeBoosterActivity;
import com.prisario.videoconvert.activity.MultiAudioSpeedActivity;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.EventBus;
import app.util.AppUtils;

import java.util.ArrayList;

public final class AudioSelectClickAction implements Runnable {
    // 0: open the tool for the selected audio, other: limit the title width
    public final int action;
    public final AudioSelectActivity activity;

    public AudioSelectClickAction(AudioSelectActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AudioSelectActivity activity = this.activity;

        switch (action) {
            case 0:
                // Types other than 2, 3, 5, 6 and 12 fall through every branch and open nothing.
                int type = activity.type;
                // Type 2 opens the merge screen only when at least one item is selected; an empty
                // selection does nothing.
                if (type == 2) {
                    ArrayList<MediaItem> selectedItems = EventBus.getInstance().selectedItems;
                    if (selectedItems.size() != 0) {
                        // The shared add-more flag is cleared before starting, so one left over
                        // from an earlier visit does not skip the new screen's exit check.
                        AudioMergeActivity.skipExitConfirm.set(false);
                        activity.startActivity(new Intent(activity, AudioMergeActivity.class));
                    }
                } else if (type == 3) {
                    ArrayList<MediaItem> selectedItems = EventBus.getInstance().selectedItems;

                    // Type 3 copies the selection into a new list and passes it as the
                    // KEY_AUDIO_LIST extra. It opens the mixer even when the selection is empty.
                    ArrayList<MediaItem> file = new ArrayList<>(selectedItems);
                    Intent intent = new Intent(activity, AudioMixerActivity.class);
                    intent.putExtra("KEY_AUDIO_LIST", file);
                    activity.startActivity(intent);
                } else if (type == 5) {
                    ArrayList<MediaItem> selectedItems = EventBus.getInstance().selectedItems;
                    if (selectedItems.size() != 0) {
                        activity.startActivity(new Intent(activity, AudioConvertActivity.class));
                    }
                } else if (type == 6) {
                    ArrayList<MediaItem> selectedItems = EventBus.getInstance().selectedItems;
                    // Type 6 opens the multi-file speed screen for two or more items. Otherwise it
                    // passes the first selected item as the "audio" extra, so this branch assumes
                    // at least one item is selected.
                    if (AppUtils.sizeOf(selectedItems) > 1) {
                        selectedItems = EventBus.getInstance().selectedItems;
                        if (selectedItems.size() != 0) {
                            activity.startActivity(new Intent(activity, MultiAudioSpeedActivity.class));
                        }
                    } else {
                        selectedItems = EventBus.getInstance().selectedItems;
                        MediaItem item = selectedItems.get(0);
                        Intent intent = new Intent(activity, SingleAudioSpeedActivity.class);
                        intent.putExtra("audio", item);
                        activity.startActivity(intent);
                    }
                } else if (type == 12) {
                    ArrayList<MediaItem> selectedItems = EventBus.getInstance().selectedItems;
                    if (selectedItems.size() != 0) {
                        // As with merge, the shared pending-add flag is reset before the booster
                        // screen starts.
                        AudioVolumeBoosterActivity.pendingAddItem.set(false);
                        activity.startActivity(new Intent(activity, AudioVolumeBoosterActivity.class));
                    }
                }
                break;
            default:
                int left = activity.titleLayout.getLeft();
                // A left edge of 0 or less leaves the title's width unchanged.
                if (left > 0) {
                    // Example: if the screen is 1080 px wide, left is 100, and dpToPx gives 100
                    // for 40 dp and 175 for 70 dp, then width = 1080 - 100 - 200 = 780 and the cap
                    // becomes 780 - 175 = 605.
                    int width = AppUtils.getScreenWidth(activity) - left - AppUtils.dpToPx(activity, 40.0f) * 2;
                    // The cap is applied only when it stays positive; otherwise the previous max
                    // width is kept.
                    if (width - AppUtils.dpToPx(activity, 70.0f) > 0) {
                        activity.title.setMaxWidth(width - AppUtils.dpToPx(activity, 70.0f));
                    }
                }
                break;
        }
    }
}
