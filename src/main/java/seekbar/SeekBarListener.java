/*
 * Callbacks for the custom SeekBar covering progress changes and touch start and stop; the stop
 * callback receives no SeekBar argument.
 */
package seekbar;

import com.prisario.music.view.SeekBar;

public interface SeekBarListener {

	void onProgressChanged(SeekBar seekBar, int progress);

	/**
	 * 按住SeekBar
	 */
	void onStartTrackingTouch(SeekBar seekBar);

	/**
	 * 放开SeekBar
	 */
	void onTrackingStopped();

}
