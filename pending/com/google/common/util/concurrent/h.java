/*
 * Runnable that routes one stored object by an int kind: 0 casts it for
 * JdkFutureAdapters.ListenableFutureAdapter.d, and any other value casts it to Callable for
 * WrappingExecutorService.d. The constructor takes the object first and the kind second.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class h implements Runnable {
    public final int a;
    public final Object b;

    public h(Object o, int i) {
        this.a = i;
        this.b = o;
    }

    // The kind selects which task the target is handed to.
    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                JdkFutureAdapters.ListenableFutureAdapter.d((JdkFutureAdapters.ListenableFutureAdapter) this.b);
                return;
            default:
                WrappingExecutorService.d((Callable) this.b);
                return;
        }
    }
}
