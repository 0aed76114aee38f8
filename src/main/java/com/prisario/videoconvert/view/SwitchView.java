/*
 * Draws an on/off switch whose state is the View's selected flag, not a field of its own. onDraw
 * reads that flag for both the track colour and the knob side. onSaveInstanceState and
 * onRestoreInstanceState carry the flag through SavedState when the view is recreated.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round knob. Open is the view's selected state:
 * its users flip it with setSelected on click and read isSelected, and it survives recreation.
 */
public class SwitchView extends View {
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public int openColor = 0xff00b4ff;
    /**
     * White at alpha 0x4d, about 30% opacity, so the track is faint when off.
     */
    public int closedColor = 0x4dffffff;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(0xffffffff);
    }

    public boolean isOpened() {
        return isSelected();
    }

    public void setOpened(boolean opened) {
        setSelected(opened);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding larger than the view leaves no room, so nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Half the height gives semicircular track ends; the knob sits in one end with radius
        // 0.8r, so h = 40 gives r = 20 and a knob radius of 16.
        float r = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        trackPaint.setColor(isSelected() ? openColor : closedColor);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // Opened in left-to-right puts the knob on the right; in RTL the sides swap, so opened
        // puts it on the left.
        boolean end = isSelected() != (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        float cx = end ? rect.right - r : rect.left + r;
        canvas.drawCircle(cx, rect.centerY(), r * 0.8f, knobPaint);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.checked = isSelected();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not made by this class goes to super unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Going through setSelected keeps the restored value in the same flag that onDraw and
        // isOpened read.
        setSelected(saved.checked);
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SwitchSavedStateCreator();
        public boolean checked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The flag follows the super state as 1 or 0.
            out.writeInt(checked ? 1 : 0);
        }
    }
}
