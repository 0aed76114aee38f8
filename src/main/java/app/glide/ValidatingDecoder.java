/*
 * Glide model loader that passes every model to NumberPadUtils.validate and then claims it.
 * Building load data never yields a result, because both of its branches throw.
 */
package app.glide;

import app.dispatch.NumberPadUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.util.Preconditions;

import java.util.Collections;

public final class ValidatingDecoder implements ModelLoader<Object, Object> {

    @Override
    public final boolean handles(Object obj) {
        NumberPadUtils.validate(obj);
        return true;
    }

    @Override
    public final ModelLoader.LoadData<Object> buildLoadData(Object obj, int width, int height, Options options) {
        // A null model fails the precondition check, which throws before the final throw is
        // reached.
        if (obj == null) {
            Collections.emptyList();
            Preconditions.checkNotNull(null, "Argument must not be null");
            throw null;
        }
        // Any non-null model ends in ClassCastException.
        throw new ClassCastException();
    }
}
