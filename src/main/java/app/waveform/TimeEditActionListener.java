/*
 * Handles the Done action of a time field by hiding the soft keyboard through the field and its
 * context and consuming the event; any other action returns false so default handling runs.
 */
package app.waveform;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.AppUtils;

import com.prisario.videoconvert.model.soundclip.TimeEditText;

public final class TimeEditActionListener implements TextView.OnEditorActionListener {

    public final TimeEditText editText;

    public TimeEditActionListener(TimeEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            final TimeEditText editText = this.editText;
            AppUtils.hideKeyboard(editText, editText.context);
            editText.getClass();
            return true;
        }
        return false;
    }
}
