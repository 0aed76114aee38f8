/*
 * RadioGroup that passes a tap on a disabled or non-clickable row to its own onTouchEvent only
 * when the finger goes down and comes up over the same row. On ACTION_DOWN the row is found by
 * comparing the touch y with each child's top and bottom, so the rows are treated as stacked
 * vertically. A usable row clears the index and gets normal dispatch. Otherwise the index is kept
 * until ACTION_UP, which decides whether the group handles the tap.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

public class DisableClickListenerRadioGroup extends RadioGroup {
    /**
     * Row pressed on ACTION_DOWN, or -1 when nothing is pending; reset on every ACTION_UP.
     */
    public int pressedIndex = -1;

    public DisableClickListenerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int i = 0;
            while (true) {
                if (i < getChildCount()) {
                    View child = getChildAt(i);
                    // Top is inclusive and bottom exclusive, so a y value on a shared edge belongs
                    // to the lower row.
                    if (child.getTop() <= event.getY() && event.getY() < child.getBottom()) {
                        pressedIndex = i;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (pressedIndex != -1) {
                View view = getChildAt(pressedIndex);
                // For a disabled or non-clickable row the index is kept, and the event still
                // reaches normal dispatch at the end of the method.
                if (view.isEnabled() && view.isClickable()) {
                    pressedIndex = -1;
                    return super.dispatchTouchEvent(event);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (pressedIndex != -1) {
                int i = 0;
                while (true) {
                    if (i < getChildCount()) {
                        View child = getChildAt(i);
                        if (child.getTop() <= event.getY() && event.getY() < child.getBottom()) {
                            if (i == pressedIndex) {
                                pressedIndex = -1;
                                // Released over the same row: the group handles the release
                                // through its own onTouchEvent, and no child receives this
                                // ACTION_UP.
                                return onTouchEvent(event);
                            } else {
                                pressedIndex = -1;
                                // Released over a different row: the event is reported as
                                // unhandled and no child receives it.
                                return false;
                            }
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            }
            // Reached when nothing was pending or the release fell outside every row; the
            // ACTION_UP then dispatches normally.
            pressedIndex = -1;
        }
        return super.dispatchTouchEvent(event);
    }
}
