package app.dialog2;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animation-update listener applying the animated value as translation Y of the sheet view.
 */
public final class TranslationListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final TimeSelectDialog owner;

    public TranslationListener(TimeSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator dataAnim) {
        // Updates that arrive while sheetView is null are dropped.
        View sheetView = owner.sheetView;
        if (sheetView != null) {
            // The animator must produce Float values, or this cast throws.
            sheetView.setTranslationY((float) dataAnim.getAnimatedValue());
        }
    }
}
