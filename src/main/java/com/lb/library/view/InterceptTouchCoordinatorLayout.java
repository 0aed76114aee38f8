/*
 * A CoordinatorLayout whose touch interception can be turned off with a flag, so that touches go
 * straight to its children.
 */
package com.lb.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * CoordinatorLayout whose interception of child touches can be switched off.
 */
public class InterceptTouchCoordinatorLayout extends CoordinatorLayout {

    /**
     * Starts true, so the layout acts as a plain CoordinatorLayout until
     * setInterceptTouchEvent(false) is called.
     */
    private boolean interceptTouchEvent = true;

    public InterceptTouchCoordinatorLayout(Context context) {
        super(context);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false, super is not asked at all, so no interception logic runs for the
        // event.
        return interceptTouchEvent && super.onInterceptTouchEvent(ev);
    }
}
