package app.load;

import app.media3.AppHelper;

import pool.FactoryPools;
import pool.Poolable;
import pool.StateVerifier;

/**
 * Wraps a resource so its recycling can be deferred while locked.
 */
public final class PooledResource implements Resource, Poolable {
    public static final androidx.viewpager2.adapter.b_2 POOL = FactoryPools.threadSafe(20, new AppHelper(5));
    public boolean locked;
    public Resource resource;
    public boolean recycled;
    public final StateVerifier stateVerifier;

    public PooledResource() {
        this.stateVerifier = new StateVerifier();
    }

    @Override
    public final synchronized void recycle() {
        this.stateVerifier.throwIfRecycled();
        this.recycled = true;
        // While locked, recycle only records the request and unlock performs it. Afterwards
        // resource is null, so get, getSize and getResourceClass must not be called.
        if (!this.locked) {
            this.resource.recycle();
            this.resource = null;
            POOL.b(this);
        }
    }

    @Override
    public Class getResourceClass() {
        return this.resource.getResourceClass();
    }

    public final synchronized void unlock() {
        this.stateVerifier.throwIfRecycled();
        if (!this.locked) {
            throw new IllegalStateException("Already unlocked");
        }
        this.locked = false;
        // A recycle requested while locked runs now; the nested call re-enters the monitor this
        // thread already holds.
        if (this.recycled) {
            recycle();
        }
    }

    @Override
    public Object get() {
        return this.resource.get();
    }

    @Override
    public int getSize() {
        return this.resource.getSize();
    }

    @Override
    public StateVerifier getStateVerifier() {
        return this.stateVerifier;
    }
}
