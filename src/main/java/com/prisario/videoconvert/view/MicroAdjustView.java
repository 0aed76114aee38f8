/*
 * Time stepper in milliseconds with decrease and increase buttons and a tappable time label,
 * bounded by minTime and maxTime. Each button click moves curTime by step, or snaps it to the
 * bound once it is within 1000 ms, then refreshes the label and reports the value to the listener.
 * Tapping the label finds the hosting BaseActivity through the context-wrapper chain and opens a
 * TimeSelectDialog with the current value and range. The child views exist only after
 * onFinishInflate.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.audio.util.MediaUtils;
import app.dialog2.TimeSelectDialog;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.regex.Pattern;

import media.video.to.mp3.convert.R;

public class MicroAdjustView extends FrameLayout implements View.OnClickListener {
    public AppCompatImageView increaseImg;
    public AppCompatImageView decrementImg;
    public TextView endTimeView;
    /**
     * Milliseconds; the button handlers and setCurTime keep curTime between minTime and maxTime.
     */
    public int minTime;
    public int maxTime;
    public int curTime;
    /**
     * Decides which boundary shows a toast: the decrease side for a start time, the increase side
     * otherwise.
     */
    public boolean isStartTime;
    /**
     * 0 means no title is chosen yet; onClick then picks a start or end title from this view's id.
     */
    public int dialogTitleRes;
    public ItemActionCallback listener;
    /**
     * Set by every setTime call from the time being shown.
     */
    public int step = 100;

    static {
        Pattern.compile("^\\d+:\\d+\\.\\d+$");
        Pattern.compile("\\d+(\\.\\d{1,2})?");
    }

    public MicroAdjustView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MicroAdjustView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.attr.decrement_img) {
            // More than 1000 ms above the minimum takes one step, otherwise the value snaps to
            // minTime; with min 0 and step 100, 1500 becomes 1400, but 900 becomes 0.
            if (curTime - minTime > 1000) {
                curTime -= step;
            } else {
                curTime = minTime;
                if (isStartTime) {
                    AppUtils.showToast(getContext(), 1, "\u4e0d\u80fd\u5c11\u4e8e1\u79d2");
                }
            }
            // setTime also recomputes step from the new value for the next click.
            setTime(curTime);
            if (listener != null) {
                listener.onItemAction(curTime, this);
            }
        } else if (id == R.attr.increase_img) {
            // With max 90000, cur 88500 and step 1000 the result is 89500; once within 1000 ms of
            // maxTime the value snaps to maxTime.
            if (maxTime - curTime > 1000) {
                curTime += step;
            } else {
                if (!isStartTime) {
                    AppUtils.showToast(getContext(), 1, "\u4e0d\u80fd\u5c11\u4e8e1\u79d2");
                }
                curTime = maxTime;
            }
            setTime(curTime);
            if (listener != null) {
                listener.onItemAction(curTime, this);
            }
        } else if (id == R.attr.end_time) {
            // walk the context wrappers up to the hosting activity
            Context context = getContext();
            BaseActivity activity;
            while (true) {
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
            // No dialog opens when no BaseActivity is found or when it is finishing or destroyed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (dialogTitleRes == 0) {
                    // The choice is stored, so later taps reuse the same title.
                    dialogTitleRes = getId() == R.attr.max_view ? R.string.audio_editor_end_time : R.string.audio_editor_start_time;
                }
                // The dialog receives the current value and both bounds; its callback is a b_2
                // built from this view and 4.
                TimeSelectDialog.showDialog(activity, getResources().getString(dialogTitleRes), curTime, minTime, maxTime,
                        new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(this, 4));
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Inflation happens here instead of in the constructor, so the child fields stay null
        // until inflation has finished.
        View.inflate(getContext(), R.layout.layout_micro_adjust_view, this);
        increaseImg = findViewById(R.attr.increase_img);
        decrementImg = findViewById(R.attr.decrement_img);
        endTimeView = findViewById(R.attr.end_time);
        increaseImg.setOnClickListener(this);
        decrementImg.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    public void setCurTime(int curTime) {
        if (curTime > maxTime) {
            // Above the maximum the value drops to 1000 ms below it and is then raised to minTime
            // if that falls short; max 5000 with input 7000 gives 4000.
            curTime = maxTime - 1000;
        }
        if (curTime < minTime) {
            curTime = minTime;
        }
        this.curTime = curTime;
        setTime(curTime);
    }

    public void setDialogTimeSelectTitle(int dialogTimeSelectTitle) {
        this.dialogTitleRes = dialogTimeSelectTitle;
    }

    public void setOnSelectTimeChangedListener(ItemActionCallback listener) {
        this.listener = listener;
    }

    public void setTime(int time) {
        // 100 ms below 60000 ms and 1000 ms from 60000 on, so 59999 gives 100 and 60000 gives
        // 1000.
        step = time < 60 * 1000 ? 100 : 1000;
        endTimeView.setText(MediaUtils.formatDuration(time));
    }
}
