/*
 * A ConstraintLayout whose size is fixed from the screen's short side, whatever the parent offers.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

public class ScaleConstraintLayout extends ConstraintLayout {
    public ScaleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Using the short side keeps the size the same in either orientation; a 1080 px short side
        // gives 237 × 280, since the casts truncate 237.6 and 280.8. Both specs are EXACTLY, so
        // layout sizes set in XML have no effect.
        int width = (int) (AppUtils.getScreenShortSide(getContext()) * 0.22f);
        int height = (int) (AppUtils.getScreenShortSide(getContext()) * 0.26f);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
