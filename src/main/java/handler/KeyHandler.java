package handler;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * An animatable value: its keyframes (or single value) and the animation that plays them.
 */
public abstract class KeyHandler {
    public final Object value;
    public final int kind;

    public KeyHandler(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public abstract BaseKeyframeAnimation createAnimation();
}
