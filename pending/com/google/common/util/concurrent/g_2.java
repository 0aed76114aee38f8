/*
 * Runnable that captures a task, a SettableFuture, two ListenableFutures and a
 * TaskNonReentrantExecutor, and on run passes all five, in constructor order, to
 * ExecutionSequencer.a. The fields are final, so repeated runs reuse the same values.
 */
package com.google.common.util.concurrent;

public final class g_2 implements Runnable {
    public final TrustedListenableFutureTask a;
    public final SettableFuture b;
    public final ListenableFuture c;
    public final ListenableFuture d;
    public final ExecutionSequencer.TaskNonReentrantExecutor e;

    public g_2(TrustedListenableFutureTask a, SettableFuture b, ListenableFuture c, ListenableFuture d,
            ExecutionSequencer.TaskNonReentrantExecutor e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public final void run() {
        ExecutionSequencer.a(this.a, this.b, this.c, this.d, this.e);
    }
}
