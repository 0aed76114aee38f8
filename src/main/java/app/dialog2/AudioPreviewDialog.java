/*
 * Plays one media item inside a dialog and mirrors playback in a seek bar, two time labels and a
 * play/pause button. onCreateView reads the item from the arguments and builds the views. It then
 * creates a MediaPlayerController, registers the dialog as its listener and starts playback. From
 * then on the controller drives the views through onMediaItemChanged, onProgressChanged2 and
 * onPlayingChanged. The seeking flag, set while the user drags the bar, keeps those updates from
 * moving the thumb under the finger. Pausing the fragment pauses playback, and destroying the view
 * unregisters the dialog and releases the player.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.ButtonDialog;
import app.common.MediaItemListener;
import app.common.MediaPlayerController;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public class AudioPreviewDialog
        extends ButtonDialog
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaItemListener {
    public MediaItem mediaItem;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public MediaPlayerController player;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; onProgressChanged2 reads it so that
     * position updates from the player do not fight the user's drag.
     */
    public boolean seeking = false;

    /**
     * 再生/一時停止ボタンが押された場合の処理.
     */
    @Override
    public final void onClick(View view) {
        this.player.togglePlayback();
    }

    /**
     * ダイアログレイアウトを作成します.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mediaItem stays null, and that null is what gets handed to play
            // below.
            this.mediaItem = args.getParcelable("audio");
        }
        View contentView = inflater.inflate(R.layout.dialog_audio_preview, parent, false);
        this.currentTimeView = contentView.findViewById(R.attr.current_time);
        this.totalTimeView = contentView.findViewById(R.attr.total_time);
        this.playPauseButton = contentView.findViewById(R.attr.play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar = contentView.findViewById(R.attr.progress);
        this.seekBar.setOnSeekBarChangeListener(this);
        // A max of 100 holds only until onMediaItemChanged sets it to the item's duration, so that
        // bar progress and seekTo share the duration's units.
        this.seekBar.setMax(100);
        this.seekBar.setProgress(0);
        this.player = new MediaPlayerController();
        // The listener is added before play so that notifications raised while starting can reach
        // this dialog.
        this.player.addListener(this);
        this.player.play(this.mediaItem);
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregistering before release keeps later player callbacks from touching views that are
        // being torn down.
        this.player.removeListener(this);
        this.player.release();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.player.pause();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // onProgressChanged2 calls setProgress, which also fires this callback with fromUser
        // false; seeking on those would feed the player's own position back into it.
        if (fromUser) {
            this.player.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }

    /**
     * 再生状態変更通知.
     */
    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        // The button shows the playing state through its selected state.
        this.playPauseButton.setSelected(isPlaying);
    }

    /**
     * 再生エラー通知.
     */
    @Override
    public final void onPlaybackError(int error) {
        // This one error code gets the invalid-file toast; any other code gets the generic error
        // toast.
        if (error == 1879048193) {
            AppUtils.showShortToast(this.activity, R.string.invalid_file);
        } else {
            AppUtils.showShortToast(this.activity, R.string.unknown_error);
        }
    }

    /**
     * 再生完了通知.
     */
    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        // Rescales the bar to the new item's duration, so progress values are positions in the
        // same units as the duration.
        this.seekBar.setMax(mediaItem.duration);
        this.totalTimeView.setText(TimeFormatUtils.formatDuration(mediaItem.duration));
        // Re-syncs the button and the position for the new item right away instead of waiting for
        // the next callbacks.
        onPlayingChanged(this.player.isPlaying());
        MediaPlayerController player = this.player;
        onProgressChanged2(player.position, player.getCurrentPosition());
    }

    @Override
    public final void onProgressChanged2(int position, int progress) {
        // The time label always follows the player; the bar only follows it when the user is not
        // dragging.
        this.currentTimeView.setText(TimeFormatUtils.formatDuration(progress));
        if (!this.seeking) {
            this.seekBar.setProgress(progress);
        }
    }
}
