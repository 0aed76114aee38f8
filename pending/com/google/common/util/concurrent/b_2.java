/*
 * Runnable that holds an AggregateFuture, a ListenableFuture and an int, and on run passes all
 * three unchanged, in that order, to AggregateFuture.b.
 */
package com.google.common.util.concurrent;

public final class b_2 implements Runnable {
    public final AggregateFuture a;
    public final ListenableFuture b;
    public final int c;

    public b_2(AggregateFuture a, ListenableFuture b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void run() {
        AggregateFuture.b(this.a, this.b, this.c);
    }
}
