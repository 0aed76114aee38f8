/*
 * Adapts Drawable.Callback in two modes fixed by the constructor used. Kind 0 ignores invalidation
 * and forwards scheduling calls to target as another Callback, skipping them while target is null.
 * Kind 1 redirects all three callbacks to an AnimatableDrawable's own invalidateSelf, scheduleSelf
 * and unscheduleSelf.
 */
package drawable.anim;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;

import drawable.vector.AnimatableDrawable;

public final class DrawableCallback implements Callback {
    public final int kind;
    /**
     * Starts null in kind 0 until set from outside, and there it must be a Drawable.Callback; in
     * kind 1 it is the AnimatableDrawable passed to the constructor.
     */
    public Object target;

    public DrawableCallback() {
        kind = 0;
    }

    private void onDrawableChanged(Drawable who) {
    }

    /**
     * Puts the callback in kind 1, so every change reported by the watched drawable is replayed on
     * reference as if it came from reference itself.
     */
    public DrawableCallback(AnimatableDrawable reference) {
        kind = 1;
        target = reference;
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        switch (kind) {
            default:
                ((AnimatableDrawable) target).invalidateSelf();
                break;
            case 0:
                break;
        }
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        switch (kind) {
            default:
                ((AnimatableDrawable) target).scheduleSelf(what, when);
                break;
            case 0:
                final Callback callback = (Callback) this.target;
                if (callback != null) {
                    callback.scheduleDrawable(who, what, when);
                }
                break;
        }
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        switch (kind) {
            default:
                ((AnimatableDrawable) target).unscheduleSelf(what);
                break;
            case 0:
                final Callback callback = (Callback) this.target;
                if (callback != null) {
                    callback.unscheduleDrawable(who, what);
                }
                break;
        }
    }
}
