/*
 * Builds one of three keyframe animation classes over the handler's list, chosen by a kind code
 * fixed at construction.
 */
package animation.value;

import handler.KeyHandler;

import java.util.List;

import keyframe.BaseKeyframeAnimation;
import keyframe.ColorKeyframeAnimation;
import keyframe.FloatKeyframeAnimation;
import keyframe.ShapeKeyframeAnimation;

public final class AnimatableValueFactory extends KeyHandler {
    /**
     * Set once from the constructor's second argument; it alone decides which animation class
     * createAnimation returns.
     */
    public final int kind;

    public AnimatableValueFactory(List list, int i2) {
        // KeyHandler always receives 6 here, whatever kind is passed.
        super(list, 6);
        this.kind = i2;
    }

    @Override
    public final BaseKeyframeAnimation createAnimation() {
        // Kinds 0 and 2 give FloatKeyframeAnimation with 0 and 1, kinds 1, 3 and 4 give
        // ColorKeyframeAnimation with 0, 1 and 2, kind 5 gives ShapeKeyframeAnimation, and any
        // other kind falls to FloatKeyframeAnimation with 2.
        switch (this.kind) {
            case 0:
                return new FloatKeyframeAnimation((List) this.value, 0);
            case 1:
                return new ColorKeyframeAnimation((List) this.value, 0);
            case 2:
                return new FloatKeyframeAnimation((List) this.value, 1);
            case 3:
                return new ColorKeyframeAnimation((List) this.value, 1);
            case 4:
                return new ColorKeyframeAnimation((List) this.value, 2);
            case 5:
                return new ShapeKeyframeAnimation((List) this.value);
            default:
                return new FloatKeyframeAnimation((List) this.value, 2);
        }
    }
}
