/*
 * SimplePool whose acquire and release each run under one private lock object, so calls from
 * several threads do not interleave on size and slots.
 */
package app.pool;

public final class SynchronizedPool extends SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int i) {
        super(i);
    }

    @Override
    public final boolean release(Object obj) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(obj);
        }
        return release;
    }

    @Override
    public final Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }
}
