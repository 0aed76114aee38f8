/*
 * A three-button bar that keeps exactly one edit mode selected: 1 for trim, 2 for middle and 3 for
 * paste. Button clicks and setCurrentMode both go through selectMode. selectMode updates which
 * button is selected and reports the new mode to the listener, which it casts to
 * AudioTrimActivity. The boolean passed along is true for a click and false for a change made
 * through setCurrentMode.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.videoconvert.activity.AudioTrimActivity;

import media.video.to.mp3.convert.R;

public class AudioEditModeView extends LinearLayout implements View.OnClickListener {
    public final LinearLayout middleButton;
    public final LinearLayout pasteButton;
    public final LinearLayout trimButton;
    /**
     * Starts at trim (1), matching the selection the constructor applies through updateSelection.
     */
    public int mode = 1;
    public AudioEditListener listener;

    public AudioEditModeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Selecting the mode already in effect does nothing, so repeated clicks on the selected button
     * produce no listener call.
     */
    public final void selectMode(int i, boolean z) {
        if (i != this.mode) {
            this.mode = i;
            updateSelection();
            // The listener is cast to AudioTrimActivity, so any other implementation set here
            // would throw ClassCastException on the first mode change.
            AudioEditListener audioEditListener = this.listener;
            if (audioEditListener != null) {
                int i2 = this.mode;
                ((AudioTrimActivity) audioEditListener).setEditMode(i2, z);
            }
        }
    }

    public final void updateSelection() {
        // Each button compares against a different mode, so for modes 1 to 3 exactly one is
        // selected.
        this.trimButton.setSelected(this.mode == 1);
        this.middleButton.setSelected(this.mode == 2);
        this.pasteButton.setSelected(this.mode == 3);
    }

    public int getCurrentMode() {
        return this.mode;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.attr.audio_editor_mode_middle) {
            selectMode(2, true);
        } else if (id == R.attr.audio_editor_mode_paste) {
            selectMode(3, true);
        } else if (id == R.attr.audio_editor_mode_trim) {
            selectMode(1, true);
        }
    }

    public void setCurrentMode(int i) {
        // Values outside 1 to 3 are ignored, so this setter cannot move the mode out of that
        // range.
        if (i == 1 || i == 2 || i == 3) {
            selectMode(i, false);
        }
    }

    public void setOnModeChangedListener(AudioEditListener audioEditListener) {
        this.listener = audioEditListener;
    }

    public AudioEditModeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The three buttons must exist in the inflated layout before they are looked up. All of
        // them route clicks to this view's onClick.
        inflate(context, R.layout.layout_audio_edit_mode, this);
        this.trimButton = (LinearLayout) findViewById(R.attr.audio_editor_mode_trim);
        this.middleButton = (LinearLayout) findViewById(R.attr.audio_editor_mode_middle);
        this.pasteButton = (LinearLayout) findViewById(R.attr.audio_editor_mode_paste);
        this.trimButton.setOnClickListener(this);
        this.middleButton.setOnClickListener(this);
        this.pasteButton.setOnClickListener(this);
        updateSelection();
    }
}
