/*
 * Contract for a value that may change over keyframes and can build its own animation.
 */
package animation.value;

import java.util.List;

import keyframe.BaseKeyframeAnimation;

public interface AnimatableValue {
    BaseKeyframeAnimation createAnimation();

    List getKeyframes();

    boolean isAnimated();
}
