/*
 * Receives speed changes, with a pressed flag, and the start of a drag on a speed seek bar.
 */
package app.speed;

import com.prisario.convert.view.SpeedSeekBar;

public interface SpeedSeekBarListener {
    void onSpeedProgressChanged(int speed, boolean pressed);
    void onSpeedSeekStart(SpeedSeekBar speedSeekBar);
}
