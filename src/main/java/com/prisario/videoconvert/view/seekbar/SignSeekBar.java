package com.prisario.videoconvert.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.prisario.music.view.SeekBar;

import listener.ProgressListener;
import media.video.to.mp3.convert.R;

/**
 * Seek bar of the volume and speed dialogs. Its max comes from the layout (sign_max, 100 when
 * absent). The listener hears onProgressChanged only when the value really changes, from a drag
 * or from code, and onStopTrackingTouch when the finger is lifted; tracking is true in between.
 */
public class SignSeekBar extends SeekBar {
    public boolean tracking;
    public ProgressListener progressListener;

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SignSeekBar);
        setMax(a.getInt(R.styleable.SignSeekBar_sign_max, 100));
        a.recycle();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void setProgress(int progress, boolean fromUser) {
        int old = this.progress;
        super.setProgress(progress, fromUser);
        if (this.progress != old && progressListener != null) {
            progressListener.onProgressChanged(this, this.progress);
        }
    }

    /** Callers pass a fraction of the range already scaled by getMax(). */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void applyProgress(float progress) {
        setProgress(Math.round(progress));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            tracking = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = super.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && tracking) {
            tracking = false;
            if (progressListener != null) {
                progressListener.onStopTrackingTouch(this, progress);
            }
        }
        return handled;
    }
}
