/*
 * Function that casts each argument to Map.Entry and returns whatever
 * MutableTypeToInstanceMap.UnmodifiableEntry.d gives for it.
 */
package com.google.common.reflect;

import com.google.common.base.Function;

import java.util.Map;

/**
 * Function for TypeToInstanceMap entries.
 */
public final class b_2 implements Function {
    @Override
    public final Object apply(Object o) {
        return MutableTypeToInstanceMap.UnmodifiableEntry.d((Map.Entry) o);
    }
}
