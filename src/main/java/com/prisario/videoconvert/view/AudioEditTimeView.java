/*
 * Shows and edits a start and end time for the audio trim screen, with a readout of the selection
 * length. Plus and minus buttons move a bound by 100, and tapping a time opens a TimeSelectDialog
 * limited by the other bound. Both paths go through applyStart or applyEnd, which clamp the value,
 * refresh the text and push the bound into the AudioTrimActivity's wave view and playback range.
 * The public setters skip the clamp and the activity update, so code-driven changes only update
 * the text. A main-looper handler has its pending work cleared on detach.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.base.BaseActivity;
import app.dialog2.TimeSelectDialog;
import app.audio.util.MediaUtils;

import media.video.to.mp3.convert.R;

public class AudioEditTimeView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    public static final int BASE_VALUE = 0;
    public int endTime;
    public int maxTime;
    public ProgressListener listener;
    public final int step;
    public int playMode;

    public final androidx.media.i_2 handler;
    public final View endTimeLayout;
    public final View endMinusButton;
    public final AppCompatTextView endTimeView;
    public final View endPlusButton;
    public final View startTimeLayout;
    public final View startMinusButton;
    public final AppCompatTextView startTimeView;
    public final View startPlusButton;
    public final TextView lengthView;
    public int startTime;

    public AudioEditTimeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void applyEnd(int i, boolean z) {
        if (z) {
            // With clamping, end is kept within [startTime, maxTime]. For example, with start
            // 1000, end 5000 and max 5000, pressing plus asks for 5100 and gets 5000.
            i = Math.max(this.startTime, Math.min(i, this.maxTime));
        }
        this.endTime = i;
        refreshTimes();
        ProgressListener progressListener = this.listener;
        if (progressListener != null) {
            int i2 = this.endTime;
            // The listener is cast to AudioTrimActivity. When z is false, nothing reaches the
            // activity even though the listener is set.
            AudioTrimActivity audioTrimActivity = (AudioTrimActivity) progressListener;
            if (z) {
                audioTrimActivity.waveView.setRightClipPosition(i2, false);
                // rangeEnd is read back from the wave view, so playback uses the position the wave
                // view settled on rather than the raw value passed in.
                audioTrimActivity.playbackController.rangeEnd = audioTrimActivity.waveView.getRightClipPosition();
            }
        }
    }

    public final void applyStart(int i, boolean z) {
        if (z) {
            // With clamping, start is kept within [0, endTime]. For example, start 50 minus 100
            // would be -50 and becomes 0.
            i = Math.max(0, Math.min(i, this.endTime));
        }
        this.startTime = i;
        refreshTimes();
        ProgressListener progressListener = this.listener;
        if (progressListener != null) {
            int i2 = this.startTime;
            AudioTrimActivity audioTrimActivity = (AudioTrimActivity) progressListener;
            if (z) {
                audioTrimActivity.waveView.setLeftClipPosition(i2, false);
                audioTrimActivity.playbackController.rangeStart = audioTrimActivity.waveView.getLeftClipPosition();
            }
        }
    }

    public final void showTimePicker(boolean z) {
        Context context = getContext();
        BaseActivity activity;
        // Walk the context wrappers to find the hosting activity
        while (true) {
            // The walk stops with null at the first context that is not a wrapper. A BaseActivity
            // is itself a ContextWrapper, so it is found before that point.
            if (!(context instanceof ContextWrapper)) {
                activity = null;
                break;
            }
            if (context instanceof BaseActivity) {
                activity = (BaseActivity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The dialog is only shown on an activity that is neither finishing nor destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            String title;
            int value;
            int min;
            int max;
            // The dialog bounds match the clamps: the start may range over [0, endTime] and the
            // end over [startTime, maxTime].
            if (z) {
                title = getResources().getString(R.string.audio_editor_start_time);
                value = this.startTime;
                max = this.endTime;
                min = 0;
            } else {
                title = getResources().getString(R.string.audio_editor_end_time);
                value = this.endTime;
                min = this.startTime;
                max = this.maxTime;
            }
            // The listener is given this view and the flag saying whether the start (true) or the
            // end (false) is being edited.
            TimeSelectDialog.showDialog(activity, title, value, min, max, new AudioEditTimeListener(this, z));
        }
    }

    public final void refreshTimes() {
        this.startTimeView.setText(MediaUtils.formatDuration(this.startTime));
        this.endTimeView.setText(MediaUtils.formatDuration(this.endTime));
        // Play mode 2 shows the time outside the selection. With max 60000, start 10000 and end
        // 25000 it shows 45000; other modes show 15000.
        if (this.playMode == 2) {
            this.lengthView.setText(MediaUtils.formatDuration(this.maxTime - (this.endTime - this.startTime)));
        } else {
            this.lengthView.setText(MediaUtils.formatDuration(this.endTime - this.startTime));
        }
    }

    @Override
    public final void onClick(View view) {
        boolean z = true;
        // Start-time clicks keep z true and fall through to the picker, end-time clicks set z
        // false, and unknown ids return without action.
        switch (view.getId()) {
            case R.attr.audio_editor_end_minus:
                applyEnd(this.endTime - 100, true);
                return;
            case R.attr.audio_editor_end_plus:
                applyEnd(this.endTime + 100, true);
                return;
            case R.attr.audio_editor_end_time:
                z = false;
                break;
            case R.attr.audio_editor_start_minus:
                applyStart(this.startTime - 100, true);
                return;
            case R.attr.audio_editor_start_plus:
                applyStart(this.startTime + 100, true);
                return;
            case R.attr.audio_editor_start_time:
                break;
            default:
                return;
        }
        showTimePicker(z);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message on this handler, so none of them
        // runs after the view leaves the window.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, so the platform does not also deliver a click
        // for it.
        new Thread(new androidx.recyclerview.widget.y_2(9, this, view)).start();
        return true;
    }

    public void setEndTime(int i) {
        // Passes false, so the value is stored unclamped and the activity is not notified.
        applyEnd(i, false);
    }

    public void setEndTimeSelect(boolean z) {
        this.endTimeLayout.setSelected(z);
    }

    public void setListenerFotEditText(View view) {
    }

    public void setOnTimeChangedListener(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    public void setPlayMode(int i) {
        // The length readout depends on the play mode, so the text is refreshed at once.
        this.playMode = i;
        refreshTimes();
    }

    public void setStartTime(int i) {
        applyStart(i, false);
    }

    public void setStartTimeSelect(boolean z) {
        this.startTimeLayout.setSelected(z);
    }

    public AudioEditTimeView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.step = 50;
        this.playMode = 1;
        this.handler = new androidx.media.i_2(this, Looper.getMainLooper(), 1);
        inflate(context, R.layout.layout_audio_edit_time, this);
        this.startMinusButton = findViewById(R.attr.audio_editor_start_minus);
        this.startMinusButton.setOnClickListener(this);
        this.startMinusButton.setOnLongClickListener(this);
        this.startPlusButton = findViewById(R.attr.audio_editor_start_plus);
        this.startPlusButton.setOnClickListener(this);
        this.startPlusButton.setOnLongClickListener(this);
        this.endMinusButton = findViewById(R.attr.audio_editor_end_minus);
        this.endMinusButton.setOnClickListener(this);
        this.endMinusButton.setOnLongClickListener(this);
        this.endPlusButton = findViewById(R.attr.audio_editor_end_plus);
        this.endPlusButton.setOnClickListener(this);
        this.endPlusButton.setOnLongClickListener(this);
        this.startTimeView = (AppCompatTextView) findViewById(R.attr.audio_editor_start_time);
        this.endTimeView = (AppCompatTextView) findViewById(R.attr.audio_editor_end_time);
        this.lengthView = (TextView) findViewById(R.attr.audio_editor_length);
        this.startTimeView.setOnClickListener(this);
        this.endTimeView.setOnClickListener(this);
        this.startTimeLayout = findViewById(R.attr.start_time_layout);
        this.endTimeLayout = findViewById(R.attr.end_time_layout);
        TextView textView = (TextView) findViewById(R.attr.start_time_text);
        TextView textView2 = (TextView) findViewById(R.attr.end_time_text);
        // Fills the three readouts from the initial zero start and end times.
        refreshTimes();
    }
}
