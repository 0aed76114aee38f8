/*
 * Fixed-capacity array pool used last in, first out: acquire hands back the most recently stored
 * object. It has no locking of its own; SynchronizedPool wraps acquire and release in a lock.
 */
package app.pool;

import pooling.PoolEntry;

public class SimplePool implements Pool {
    public final Object[] items;
    public int size;

    public SimplePool() {
        this.items = new Object[256];
    }

    /**
     * Unlike release, store skips the duplicate check and drops the entry silently when the pool
     * is full.
     */
    public void store(PoolEntry reusable) {
        int i = this.size;
        Object[] objArr = this.items;
        if (i < objArr.length) {
            objArr[i] = reusable;
            this.size = i + 1;
        }
    }

    @Override
    public boolean release(Object element) {
        // Linear scan by reference, so releasing an object already pooled throws instead of
        // storing it twice.
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] == element) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        int i2 = this.size;
        Object[] objArr = this.items;
        // A full pool keeps nothing and returns false; with capacity 2 after releasing a and b,
        // releasing c returns false.
        if (i2 >= objArr.length) {
            return false;
        }
        objArr[i2] = element;
        this.size = i2 + 1;
        return true;
    }

    @Override
    public Object acquire() {
        int i = this.size;
        if (i > 0) {
            int i2 = i - 1;
            Object[] objArr = this.items;
            Object obj = objArr[i2];
            // Clears the slot so the pool keeps no reference to the object it hands out.
            objArr[i2] = null;
            this.size = i - 1;
            return obj;
        }
        return null;
    }

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxPoolSize];
    }
}
