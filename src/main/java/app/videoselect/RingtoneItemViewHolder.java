/*
 * Holds one row of a ringtone list. Tapping the thumbnail plays or resumes the item through
 * PlaybackManager; tapping anywhere else on the row hands mediaItem to the RingtoneSetter and ends
 * the activity. updatePlayState shows the pause icon and a progress layout for the playing item,
 * and otherwise the default icon with the item's duration, checking mediaItem for null before
 * reading its duration. Dragging the seek bar seeks the shared player and updates the current-time
 * label immediately. mediaItem is not set in this class and must be set before a thumbnail tap
 * reaches onClick.
 */
package app.videoselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.lb.library.AndroidUtil;

import app.audio.RingtoneSetter;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import media.video.to.mp3.convert.R;

public final class RingtoneItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public final LinearLayout playLayout;
    public final SeekBar progressBar;
    public final TextView currentTimeText;
    public final TextView maxTimeText;
    public final BaseActivity activity;
    public final android.widget.ImageView imageView;
    public final AppCompatImageView ringtoneButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView durationText;
    /**
     * May be null; in that case, row taps other than the thumbnail do nothing.
     */
    public final RingtoneSetter listener;
    public MediaItem mediaItem;

    public RingtoneItemViewHolder(View v, final BaseActivity activity, RingtoneSetter ringtoneSetter) {
        super(v);
        this.activity = activity;
        listener = ringtoneSetter;
        imageView = v.findViewById(R.attr.item_image);
        ringtoneButton = v.findViewById(R.attr.item_ringtone_selector);
        titleText = v.findViewById(R.attr.item_title);
        subtitleText = v.findViewById(R.attr.item_subtitle);
        durationText = v.findViewById(R.attr.item_duration);
        playLayout = (LinearLayout) v.findViewById(R.attr.play_layout);
        progressBar = (SeekBar) v.findViewById(R.attr.skProgress);
        currentTimeText = (TextView) v.findViewById(R.attr.current_time);
        maxTimeText = (TextView) v.findViewById(R.attr.max_time);
        progressBar.setOnSeekBarChangeListener(this);
        imageView.setOnClickListener(this);
        v.setOnClickListener(this);
    }

    public final void updatePlayState(boolean current, boolean stopped, boolean playingNow) {
        if (current && !stopped) {
            durationText.setVisibility(android.view.View.GONE);
            if (playingNow) {
                imageView.setImageResource(R.drawable.vector_main_pause);
                playLayout.setVisibility(android.view.View.VISIBLE);
                PlaybackManager playbackManager = PlaybackManager.getInstance();
                // The bar's max prefers the player's duration and falls back to the item's: if
                // getDurationMs() returns 0 and the item duration is 30000, max becomes 30000. If
                // both are 0 or less, or mediaItem is null, the bar keeps its old max and the max
                // label shows the formatted 0.
                int max = 0;
                if (mediaItem != null) {
                    max = PlaybackManager.getInstance().player.getDurationMs();
                    if (max <= 0) {
                        max = mediaItem.duration;
                    }
                }
                if (max > 0) progressBar.setMax(max);
                progressBar.setProgress(playbackManager.player.getCurrentPosition());

                // The label reads the position from the player again, so it matches the bar.
                String time = TimeFormatUtils.formatDuration(playbackManager.player.getCurrentPosition());
                currentTimeText.setText(time);
                String maxT = TimeFormatUtils.formatDuration(max);
                maxTimeText.setText(maxT);
            } else {
                imageView.setImageResource(t_2.defaultIcon(mediaItem));
                playLayout.setVisibility(android.view.View.GONE);
                durationText.setVisibility(android.view.View.VISIBLE);
                // The duration label is refilled on each idle update, so it always shows this
                // item's duration.
                if (mediaItem != null) {
                    String duration = TimeFormatUtils.formatDuration(mediaItem.duration);
                    durationText.setText(duration);
                }
            }
        } else {
            imageView.setImageResource(t_2.defaultIcon(mediaItem));
            durationText.setVisibility(android.view.View.VISIBLE);
            if (mediaItem != null) {
                String duration = TimeFormatUtils.formatDuration(mediaItem.duration);
                durationText.setText(duration);
            }
            playLayout.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        ImageView iv = this.imageView;
        // Thumbnail: a different item is prepared and started, while the one already loaded gets
        // play() only after the quick-click check passes.
        if (v == iv) {
            if (!mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                PlaybackManager.getInstance().prepare(mediaItem, true);
            } else {
                // Same item: play() runs only when AppUtils.isQuickClickAllowed() returns true.
                if (AppUtils.isQuickClickAllowed()) {
                    PlaybackManager.getInstance().play();
                }
            }
        } else {
            RingtoneSetter ringtoneSetter = this.listener;
            // With no listener a row tap does nothing; with one, the ringtone is set and the
            // activity ended only if isClickAllowed() passes.
            if (ringtoneSetter != null) {
                if (AppUtils.isClickAllowed()) {
                    ringtoneSetter.setRingtone(mediaItem);
                    // The activity ends immediately after the ringtone is set.
                    AndroidUtil.end(activity);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The label follows the drag value directly instead of waiting for the next play-state
            // update.
            String time = TimeFormatUtils.formatDuration(progress);
            currentTimeText.setText(time);
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            playbackManager.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
