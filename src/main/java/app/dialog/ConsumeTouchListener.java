package app.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the view, so touches on a dialog's body don't reach the area behind it.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
