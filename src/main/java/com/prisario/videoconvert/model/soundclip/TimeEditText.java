/*
 * Sets up a single-line edit field for decimal number input with a Done action, registers itself
 * as its own text watcher, and handles the editor action through TimeEditActionListener. The
 * watcher callbacks and the min, max and listener setters have empty bodies.
 */
package com.prisario.videoconvert.model.soundclip;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import app.waveform.InputTimeChangedListener;
import app.waveform.TimeEditActionListener;

public class TimeEditText extends AppCompatEditText implements TextWatcher {
    public final Context context;

    public TimeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Number class with the decimal flag, so the keyboard offers digits and a decimal point.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setImeOptions(EditorInfo.IME_ACTION_DONE);

        addTextChangedListener(this);
        // Editor actions, including the Done action set above, go to a TimeEditActionListener
        // bound to this field.
        setOnEditorActionListener(new TimeEditActionListener(this));
    }

    public void setMaxTime(int max) {

    }

    public void setMinTime(int min) {
    }

    public void setOnInputTimeChangedListener(InputTimeChangedListener listener) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
