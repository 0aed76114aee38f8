/*
 * Maps each argument, cast to java.lang.reflect.Type, to the name produced by the
 * Types.JavaVersion given to the constructor.
 */
package com.google.common.reflect;

import com.google.common.base.Function;

import java.lang.reflect.Type;

/**
 * A function to get a type name.
 */
public final class c_2 implements Function {
    public final Types.JavaVersion a;

    public c_2(Types.JavaVersion a) {
        this.a = a;
    }

    @Override
    public final Object apply(Object o) {
        return a.typeName((Type) o);
    }
}
