/*
 * ViewPager whose swiping can be switched off with setScroll and which always jumps to a page
 * without animation.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OutputViewPager extends ViewPager {

    public boolean scrollEnabled;

    public OutputViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollEnabled = true;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, touches are neither intercepted nor handled, so children still
        // receive them.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is ignored, so every page change is immediate.
        super.setCurrentItem(item, false);
    }
}
