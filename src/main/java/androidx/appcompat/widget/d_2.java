package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.convert.ui.MediaItemHolder;

/**
 * App code under a shrunk name: the listener of a result row's status animation, built as
 * {@code new d_2(holder, 3)}: once the animation has played, it gives way to the row's play icon.
 */
public final class d_2 extends AnimatorListenerAdapter {
    public final MediaItemHolder holder;
    public final int kind;

    public d_2(MediaItemHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.lottieView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
    }
}
