package app.glide;

import app.dispatch.NumberPadUtils;

import n3.r_2;
import n3.s_2;

import java.util.Collections;

public final class ValidatingDecoder implements s_2 {

    /**
     * Accepts every object that NumberPadUtils.validate lets through.
     */
    @Override
    public final boolean a(Object obj) {
        NumberPadUtils.validate(obj);
        return true;
    }

    /**
     * Never returns: null fails the not-null check, and any other object throws
     * ClassCastException.
     */
    @Override
    public final r_2 b(Object obj, int width, int height, h3.h options) {
        if (obj == null) {
            Collections.emptyList();
            c4.h.c(null, "Argument must not be null");
            throw null;
        }
        throw new ClassCastException();
    }
}
