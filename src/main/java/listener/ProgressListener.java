package listener;

import com.prisario.videoconvert.view.seekbar.SignSeekBar;

/**
 * Told by a SignSeekBar when its progress changes and when the user lets go of it.
 */
public interface ProgressListener {
    void onProgressChanged(SignSeekBar seekBar, int progress);

    void onStopTrackingTouch(SignSeekBar seekBar, int progress);
}
