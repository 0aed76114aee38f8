/*
 * Holds the views of one row in the multi-audio preview list and reacts to taps and seek-bar drags
 * on it. The constructor looks up the row's views and registers this holder as the click listener
 * for both the more button and the whole row, and as the seek-bar listener. bindState is told
 * whether the row's item is the player's current one, whether it is hooked and whether it is
 * playing. It then shows either playback controls fed from the shared PlaybackManager singleton or
 * a thumbnail with the controls hidden. The constructor never sets mediaItem, so it must be
 * assigned before bindState or a row tap.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.d_2;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ActionMenuBuilder;
import app.playback.PlaybackManager;
import app.util.TimeFormatUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.videoconvert.activity.MultiAudioPreviewActivity;
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public final class MediaItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public final MultiAudioPreviewActivity activity;
    public final TextView endTimeView;
    public final ImageView imageView;
    public final TextView infoView;
    public final LottieAnimationView lottieView;
    public MediaItem mediaItem;
    public final LinearLayout playView;
    public final SeekBar seekBar;
    public final TextView startTimeView;
    public final TextView titleView;

    public MediaItemHolder(MultiAudioPreviewActivity activity, View view) {
        super(view);
        this.activity = activity;
        this.imageView = (ImageView) view.findViewById(R.attr.image);
        this.titleView = (TextView) view.findViewById(com.google.android.flexbox.R.id.title);
        this.infoView = (TextView) view.findViewById(com.google.android.flexbox.R.id.info);
        this.startTimeView = (TextView) view.findViewById(R.attr.start_time);
        this.endTimeView = (TextView) view.findViewById(R.attr.end_time);
        ImageView more = (ImageView) view.findViewById(R.attr.more);
        this.seekBar = (SeekBar) view.findViewById(R.attr.progress);
        this.seekBar.setOnSeekBarChangeListener(this);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) view.findViewById(R.attr.hookView);
        this.lottieView = lottieAnimationView;
        final d_2 hookListener = new d_2(this, 3);
        lottieAnimationView.addAnimatorListener(hookListener);
        this.playView = (LinearLayout) view.findViewById(R.attr.play_view);
        // Both listeners point at onClick, which tells the more button from the row by view id.
        more.setOnClickListener(this);
        view.findViewById(R.attr.parent).setOnClickListener(this);
    }

    /**
     * Controls appear only when isCurrent is true and isHooked is false; every other combination,
     * such as current and hooked, takes the thumbnail path below.
     */
    public void bindState(boolean isCurrent, boolean isHooked, boolean isPlaying) {
        if (isCurrent && !isHooked) {
            if (isPlaying) {
                this.imageView.setImageResource(R.drawable.vector_main_pause);
            } else {
                this.imageView.setImageResource(androidx.work.t_2.defaultIcon(this.mediaItem));
            }
            PlaybackManager playbackManager = PlaybackManager.getInstance();
            int currentPosition = playbackManager.player.getCurrentPosition();
            // Progress takes the raw player position, and onProgressChanged hands progress back to
            // seekTo unchanged, so bar units match position units; the bar's maximum is not set
            // here.
            this.seekBar.setProgress(currentPosition);
            String formatDuration = TimeFormatUtils.formatDuration(currentPosition);
            this.startTimeView.setText(formatDuration);
            String formatDuration2 = TimeFormatUtils.formatDuration(playbackManager.player.getDurationMs());
            this.endTimeView.setText(formatDuration2);
            this.playView.setVisibility(View.VISIBLE);
            // Returning here keeps the thumbnail code below from overwriting the pause or default
            // icon just set.
            return;
        }
        // Only local files get a thumbnail loaded from dataPath, with the default icon passed
        // along as well; other items get just the default icon.
        if (this.mediaItem.isLocalFile()) {
            android.support.v4.media.session.g_2.q(this.imageView, this.mediaItem.dataPath, androidx.work.t_2.defaultIcon(this.mediaItem));
        } else {
            this.imageView.setImageResource(androidx.work.t_2.defaultIcon(this.mediaItem));
        }
        this.playView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        MediaItem mediaItem = this.mediaItem;
        int id = view.getId();
        MultiAudioPreviewActivity activity = this.activity;
        if (id == R.attr.more) {
            // An outputType of 3 builds the menu with third argument 1, and any other value builds
            // it with 2; the rest of both branches is the same.
            if (activity.outputType == 3) {
                ActionMenuBuilder builder = new ActionMenuBuilder(activity, false, 1);
                builder.mediaItem = mediaItem;
                builder.show(view);
            } else {
                ActionMenuBuilder builder = new ActionMenuBuilder(activity, false, 2);
                builder.mediaItem = mediaItem;
                builder.show(view);
            }
        } else if (id == R.attr.parent && mediaItem.state == 0) {
            if (mediaItem.isHiddenFile()) {
                // If the player holds a different item or none, prepare loads this one with true;
                // if it already holds this item, play resumes it without reloading.
                if (!mediaItem.equals(PlaybackManager.getInstance().getMediaItem())) {
                    PlaybackManager.getInstance().prepare(mediaItem, true);
                } else {
                    PlaybackManager.getInstance().play();
                }
            } else {
                // Items for which isHiddenFile is false open the video preview screen instead of
                // using the shared player.
                VideoPlayPreviewActivity.start(activity, mediaItem);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // bindState's own setProgress also triggers this callback, with fromUser false; without
        // the check every rebind would seek the player to the position just read from it.
        if (fromUser) {
            PlaybackManager.getInstance().seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
