/*
 * Treats a position as two separate path factories, one per axis, and joins their animations into
 * a single SplitDimensionPathKeyframeAnimation.
 */
package animation.value;

import java.util.List;

import keyframe.BaseKeyframeAnimation;
import keyframe.PathKeyframeAnimation;
import keyframe.SplitDimensionPathKeyframeAnimation;

public final class SplitDimensionPathValue implements AnimatableValue {
    public final PathKeyframeFactory xPath;
    public final PathKeyframeFactory yPath;

    public SplitDimensionPathValue(PathKeyframeFactory x, PathKeyframeFactory y) {
        this.xPath = x;
        this.yPath = y;
    }

    @Override
    public final BaseKeyframeAnimation createAnimation() {
        // Each factory builds its own animation; the casts are needed because createAnimation is
        // declared to return the base type.
        return new SplitDimensionPathKeyframeAnimation((PathKeyframeAnimation) this.xPath.createAnimation(), (PathKeyframeAnimation) this.yPath.createAnimation());
    }

    @Override
    public final List getKeyframes() {
        // The x and y parts keep separate keyframe lists, so no single list exists to return.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public final boolean isAnimated() {
        // Reports animated only when both axes are; one static axis makes the whole value report
        // false.
        return this.xPath.isAnimated() && this.yPath.isAnimated();
    }
}
