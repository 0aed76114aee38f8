/*
 * AsyncCallable that keeps an executor service and a Callable, and on each call returns the
 * ListenableFuture that Callables.b produces from both.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class e_2 implements AsyncCallable {
    public final ListeningExecutorService a;
    public final Callable b;

    public e_2(ListeningExecutorService a, Callable b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final ListenableFuture call() {
        return Callables.b(this.a, this.b);
    }
}
