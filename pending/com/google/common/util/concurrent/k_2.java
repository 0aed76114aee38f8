/*
 * Callable that captures a Method, a target object and an argument array, forwards them in that
 * order to SimpleTimeLimiter$1.a, and lets any exception from that call escape call.
 */
package com.google.common.util.concurrent;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public final class k_2 implements Callable {
    public final Method a;
    public final Object b;
    public final Object[] c;

    public k_2(Method a, Object b, Object[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final Object call() throws Exception {
        return SimpleTimeLimiter$1.a(this.a, this.b, this.c);
    }
}
