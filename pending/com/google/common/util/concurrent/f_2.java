/*
 * Callable that returns the result of Callables.d for the single object captured at construction.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class f_2 implements Callable {
    public final Object a;

    public f_2(Object a) {
        this.a = a;
    }

    @Override
    public final Object call() {
        return Callables.d(this.a);
    }
}
