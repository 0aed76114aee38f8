/*
 * Builds a PathKeyframeAnimation from the handler's value, so that value must be a List when
 * createAnimation runs.
 */
package animation.value;

import handler.KeyHandler;

import java.util.List;

import keyframe.BaseKeyframeAnimation;
import keyframe.PathKeyframeAnimation;

public final class PathKeyframeFactory extends KeyHandler {
    public PathKeyframeFactory(Object obj, int i2) {
        super(obj, i2);
    }

    @Override
    public final BaseKeyframeAnimation createAnimation() {
        return new PathKeyframeAnimation((List) this.value);
    }
}
