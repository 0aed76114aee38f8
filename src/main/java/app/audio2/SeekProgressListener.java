package app.audio2;

import android.widget.SeekBar;

import app.playback.PlaybackManager;

/**
 * The seek bar of an output row: a drag by the user moves the shared player there.
 */
public final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
