/*
 * A LinearLayout sized from the screen's short side instead of from its parent.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.AppUtils;

public class ScaleLinearlayout extends LinearLayout {
    public ScaleLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a 1080 px short side this gives exactly 237 × 270, as the cast truncates 237.6.
        // Both specs are EXACTLY, so the parent's constraints are ignored.
        int width = (int) (AppUtils.getScreenShortSide(getContext()) * 0.22f);
        int height = (int) (AppUtils.getScreenShortSide(getContext()) * 0.25f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
