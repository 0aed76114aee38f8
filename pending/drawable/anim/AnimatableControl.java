/*
 * Starts the wrapped Animatable in p and stops it in q; kind chooses whether each call goes
 * through the Animatable interface or through an AnimatableDrawable cast.
 */
package drawable.anim;

import android.graphics.drawable.Animatable;

import drawable.vector.AnimatableDrawable;

public final class AnimatableControl extends com.bumptech.glide.c_2 {
    /**
     * Any value other than 0 requires the Animatable to be an AnimatableDrawable, since p and q
     * cast it.
     */
    public final int kind;
    public final Animatable animatable;

    public AnimatableControl(Animatable key, int kind) {
        super();
        this.kind = kind;
        this.animatable = key;
    }

    @Override
    public final void p() {
        switch (kind) {
            case 0:
                animatable.start();
                break;
            default:
                ((AnimatableDrawable) animatable).start();
                break;
        }
    }

    @Override
    public final void q() {
        switch (kind) {
            case 0:
                animatable.stop();
                break;
            default:
                ((AnimatableDrawable) animatable).stop();
                break;
        }
    }
}
