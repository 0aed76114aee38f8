/*
 * Plays an AnimationDrawable by animating its currentIndex property with an ObjectAnimator, timed
 * by a FrameInterpolator that receives each frame's duration and their total. p starts the
 * animator, q cancels it and o reverses it, while a returns the reversed flag given to the
 * constructor.
 */
package drawable.anim;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import animator.AnimatorUtils;

public final class FrameAnimationController extends com.bumptech.glide.c_2 {
    public final boolean reversed;
    public final ObjectAnimator animator;

    public FrameAnimationController(AnimationDrawable drawable, boolean finite, boolean reversed) {
        int numberOfFrames = drawable.getNumberOfFrames();
        // When finite is true the index runs from the last frame down to 0 and the durations are
        // read in reverse to match; with 3 frames of 100, 200 and 300 ms, durations becomes 300,
        // 200, 100, the total is 600, and currentIndex animates from 2 to 0 over 600 ms.
        int i = finite ? numberOfFrames - 1 : 0;
        int animatorRes = finite ? 0 : numberOfFrames - 1;
        FrameInterpolator interpolator = new FrameInterpolator();
        int N = drawable.getNumberOfFrames();
        interpolator.frameCount = N;

        if (interpolator.durations == null || interpolator.durations.length < N) {
            interpolator.durations = new int[N];
        }
        final int[] durations = interpolator.durations;
        int total = 0;
        for (int index = 0; index < N; index++) {
            total += (durations[index] = drawable.getDuration((finite) ? (N - index - 1) : index));
        }
        interpolator.totalDuration = total;
        ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "currentIndex", i, animatorRes);
        AnimatorUtils.configure(animator, true);
        animator.setDuration(interpolator.totalDuration);
        animator.setInterpolator(interpolator);
        this.reversed = reversed;
        this.animator = animator;
    }


    @Override
    public final boolean a() {
        return reversed;
    }

    @Override
    public final void o() {
        animator.reverse();
    }

    @Override
    public final void p() {
        animator.start();
    }

    @Override
    public final void q() {
        animator.cancel();
    }
}
