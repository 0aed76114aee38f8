/*
 * Read-only bundle of the parts of one content model: a host, one AnimatableValue, two
 * AnimatableValueFactory and five PathKeyframeFactory values, each kept as a public final field
 * for other code to read.
 */
package animation.value;

import com.airbnb.lottie.u_2;

import content.ContentNode;

import layer.DrawContext;

import mergemodel.AppWallManager;

import model.ContentModel;

public final class ShapeContentHolder implements ContentModel {
    public final AppWallManager host;
    /**
     * Any AnimatableValue implementation fits here, such as SplitDimensionPathValue, which builds
     * its animation from two path factories.
     */
    public final AnimatableValue animatable;
    public final AnimatableValueFactory startFactory;
    public final PathKeyframeFactory startValue;
    public final AnimatableValueFactory endFactory;
    public final PathKeyframeFactory endValue;
    public final PathKeyframeFactory skewValue;
    public final PathKeyframeFactory startOpacity;
    public final PathKeyframeFactory endOpacity;

    /**
     * Arguments are stored exactly as given and none is checked for null, so callers must pass
     * whatever later readers expect.
     */
    public ShapeContentHolder(AppWallManager host, AnimatableValue animatable, AnimatableValueFactory startFactory, PathKeyframeFactory startValue, AnimatableValueFactory endFactory, PathKeyframeFactory endValue, PathKeyframeFactory skewValue, PathKeyframeFactory startOpacity, PathKeyframeFactory endOpacity) {
        this.host = host;
        this.animatable = animatable;
        this.startFactory = startFactory;
        this.startValue = startValue;
        this.endFactory = endFactory;
        this.endValue = endValue;
        this.skewValue = skewValue;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    @Override
    public final ContentNode toContent(u_2 target, DrawContext context) {
        return null;
    }
}
