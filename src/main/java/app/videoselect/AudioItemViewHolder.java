/*
 * Holds one audio list row for AudioItemAdapter. The constructor looks up the row's views and
 * registers the holder as click listener for the thumbnail, more button, play/pause view, select
 * text and the whole row, and as the seek bar listener. updatePlayState switches the row between
 * its playing, paused and idle looks, using flags that the adapter reads from PlaybackManager or
 * from payloads. Clicks are routed by view id to a more dialog, a delete dialog, or playback of
 * item, and user drags on the seek bar seek the shared player. The adapter's bindItem must set
 * item before a click reaches onClick.
 */
package app.videoselect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import app.convert.ui.DispatchRunnable2;
import app.dialog2.MergeItemMoreDialog;
import app.playback.PlaybackManager;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.SimplePlayImage;

import media.video.to.mp3.convert.R;

public final class AudioItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Owning adapter; onClick reads its type and activity.
     */
    public final AudioItemAdapter adapter;

    public final FrameLayout menuContainer;
    public final ImageView checkBox;
    public final ImageView thumbImage;
    public final ImageView playPauseButton;
    public final ImageView moreButton;
    public final TextView selectText;

    public final TextView nameText;

    public final TextView subtitleText;
    public final TextView durationText;
    public final SimplePlayImage stateImage;

    public final LinearLayout playLayout;
    public final SeekBar progressBar;
    public final TextView currentTimeText;
    public final TextView maxTimeText;

    /**
     * Replaced on every bind; null until the first bind.
     */
    public MediaItem item;

    public AudioItemViewHolder(AudioItemAdapter adapter, View ret) {
        super(ret);
        this.adapter = adapter;

        thumbImage = (ImageView) ret.findViewById(R.attr.thumb_img);
        thumbImage.setOnClickListener(this);
        menuContainer = (FrameLayout) ret.findViewById(R.attr.menu_container);
        moreButton = ret.findViewById(R.attr.more);
        moreButton.setOnClickListener(this);
        playPauseButton = ret.findViewById(R.attr.play_pause);
        playPauseButton.setOnClickListener(this);
        selectText = ret.findViewById(R.attr.select_tv);
        selectText.setOnClickListener(this);
        checkBox = ret.findViewById(R.attr.checkbox);

        nameText = (TextView) ret.findViewById(R.attr.name);

        subtitleText = (TextView) ret.findViewById(R.attr.item_subtitle);
        playLayout = (LinearLayout) ret.findViewById(R.attr.play_layout);
        progressBar = (SeekBar) ret.findViewById(R.attr.skProgress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) ret.findViewById(R.attr.current_time);
        maxTimeText = (TextView) ret.findViewById(R.attr.max_time);

        durationText = (TextView) ret.findViewById(R.attr.item_duration);
        stateImage = (SimplePlayImage) ret.findViewById(R.attr.item_state);

        ret.setOnClickListener(this);
    }

    /**
     * current means this row's item is the player's item. Only a row that is current, not stopped
     * and playing shows the pause icon, the animated state image and the progress layout. A
     * current but paused row and any other row both fall back to the music icon and the duration
     * text.
     */
    public final void updatePlayState(boolean current, boolean stopped, boolean playingNow) {
        if (current && !stopped) {
            durationText.setVisibility(View.GONE);
            stateImage.setVisibility(View.VISIBLE);
            if (playingNow) {
                thumbImage.setImageResource(R.drawable.vector_main_pause);
                // The flag is set and the view redrawn only when the flag changes, so repeated
                // progress binds do not cause needless redraws.
                if (!stateImage.animating) {
                    stateImage.animating = true;
                    stateImage.invalidate();
                }
                playLayout.setVisibility(View.VISIBLE);
                PlaybackManager playbackManager = PlaybackManager.getInstance();
                // The progress and both time labels come from the player at call time, not from
                // the method's arguments.
                int currentPosition = playbackManager.player.getCurrentPosition();
                progressBar.setProgress(currentPosition);
                String time = TimeFormatUtils.formatDuration(playbackManager.player.getCurrentPosition());
                this.currentTimeText.setText(time);
                String max = TimeFormatUtils.formatDuration(playbackManager.player.getDurationMs());
                this.maxTimeText.setText(max);
            } else {
                thumbImage.setImageResource(R.drawable.vector_music_icon);
                stateImage.animating = false;
                stateImage.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
                durationText.setVisibility(View.VISIBLE);
            }
        } else {
            durationText.setVisibility(View.VISIBLE);
            stateImage.animating = false;
            stateImage.setVisibility(View.GONE);
            thumbImage.setImageResource(R.drawable.vector_music_icon);
            playLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tap is handled only when AppUtils.isClickAllowed() returns true; otherwise it is
        // dropped.
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AudioItemAdapter adapter = this.adapter;
        int id = v.getId();
        // The dialog receives the adapter's type, this row's adapter position and the bound item.
        if (id == R.attr.more) {
            MergeItemMoreDialog.newInstance(adapter.type, getAdapterPosition(), item).show(adapter.activity.getSupportFragmentManager(), null);
        } else if (id == R.attr.play_pause) {
            // The play/pause view opens MediaUtils' delete dialog with a DispatchRunnable2 built
            // from this holder and code 13.
            MediaUtils.showDeleteDialog(adapter.activity, new DispatchRunnable2(this, 13));
        } else
        if (id == R.attr.select_tv) {
        } else {
            // 播放
            if (!item.equals(PlaybackManager.getInstance().getMediaItem()))
                PlaybackManager.getInstance().prepare(item, true);
            else {
                // Thumbnail and row taps reach this branch. The item already loaded gets play();
                // any other item is loaded and started through prepare(item, true).
                PlaybackManager.getInstance().play();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress calls from updatePlayState also fire this callback,
        // with fromUser false, and must not move the player.
        if (fromUser) {
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            playbackManager.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
