/*
 * Provides one touch listener whose type chooses both the target's class and the behaviour. Types
 * 0 and 1 select all the title text on release. Types 2 to 4 return an activity flag as the touch
 * result. Any other type treats the target as a SeekBar and forwards nearby touches to it.
 */
package app.convert.ui;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.prisario.convert.activity.VideoSpeedActivity;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioMixActivity;
import com.prisario.videoconvert.activity.MultiAudioSpeedActivity;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;

public final class ViewTouchListener implements View.OnTouchListener {
    public final KeyEvent.Callback target;
    public final int type;

    public ViewTouchListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Stays false for types 0 and 1, so the EditText still handles the touch itself, including
        // focus and cursor.
        boolean handled = false;
        switch (this.type) {
            case 0:
                // The whole title is selected on release, so typing replaces it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    AudioMergeActivity audioMergeActivity = (AudioMergeActivity) this.target;
                    EditText editText = audioMergeActivity.titleEdit;
                    editText.setSelectAllOnFocus(true);
                    audioMergeActivity.titleEdit.selectAll();
                    break;
                }
                break;
            case 1:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    AudioMixActivity audioMixActivity = (AudioMixActivity) this.target;
                    EditText editText2 = audioMixActivity.titleEdit;
                    editText2.setSelectAllOnFocus(true);
                    audioMixActivity.titleEdit.selectAll();
                    break;
                }
                break;
            case 2:
                // Returns the activity's flag, so while the flag is true the touch is consumed and
                // the view's own handling does not run.
                return ((MultiAudioSpeedActivity) this.target).textUpdatable;
            case 3:
                return ((SingleAudioSpeedActivity) this.target).autoUpdate;
            case 4:
                return ((VideoSpeedActivity) this.target).speedApplied;
            default:
                // Forwards touches near the seek bar to it, clamped to its horizontal bounds
                Rect rect = new Rect();
                SeekBar seekBar = (SeekBar) this.target;
                seekBar.getHitRect(rect);
                // Accepts only touches from 500 px above the hit rect's top to 500 px below its
                // bottom; any other touch returns false.
                if (motionEvent.getY() >= rect.top - 500 && motionEvent.getY() <= rect.bottom + 500) {
                    // Integer division: with top 200 and height 41, centerY is 200 + 20 = 220.
                    float centerY = rect.top + (rect.height() / 2);
                    // With left 30 and width 600, a touch at x 10 gives -20, clamped to 0, and one
                    // at x 700 gives 670, clamped to 600.
                    float x = motionEvent.getX() - rect.left;
                    if (x < 0.0f) {
                        x = 0.0f;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    // The new event keeps the original down time, event time, action and meta
                    // state, so the seek bar sees the same gesture phase.
                    return seekBar.onTouchEvent(MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), x, centerY, motionEvent.getMetaState()));
                }
                return false;
        }
        return handled;
    }
}
