/*
 * An image view that spins its drawable around its own centre for as long as it is attached to a
 * window. The rotation is rebuilt on each attach from the duration, interpolator and repeat-mode
 * fields. Setting those fields while attached changes nothing until the view is detached and
 * attached again. Detaching clears the animation.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CommenProgressView extends AppCompatImageView {
    public int animationDuration;
    public Interpolator animationInterpolator;
    public int animationRepeatMode;

    public CommenProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any animation left from an earlier attach before the fresh one is built and
        // started.
        clearAnimation();
        // Pivots at 0.5 of the view's own width and height, so the image turns about its centre,
        // from 0 to 359 degrees.
        Animation animation = new RotateAnimation(0.0F, 359.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        // Stays 0 unless setAnimationDuration ran before attach.
        animation.setDuration(animationDuration);
        animation.setInterpolator(animationInterpolator);
        animation.setFillAfter(false);
        // -1 is Animation.INFINITE, so the spin continues until onDetachedFromWindow clears it.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(animationRepeatMode);

        startAnimation(animation);
    }

    @Override
    public final void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationInterpolator(Interpolator animationInterpolator) {
        this.animationInterpolator = animationInterpolator;
    }

    public void setAnimationRepeatMode(int animationRepeatMode) {
        this.animationRepeatMode = animationRepeatMode;
    }

    public void setProgressDrawable(Drawable drawable) {
        // A null drawable is ignored and the current image stays.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }
}
