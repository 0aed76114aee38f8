/*
 * Wraps another Resource so that recycling can be put off while it is locked, and reuses wrapper
 * instances from a thread-safe pool capped at 20 and filled by the AppHelper factory. The Resource
 * methods delegate to the wrapped resource. Calling recycle while locked only marks the wrapper as
 * recycled. unlock then does the deferred recycle: it recycles the inner resource, drops it and
 * returns this wrapper to POOL.
 */
package app.load;

import app.media3.AppHelper;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

public final class PooledResource implements Resource, FactoryPools.Poolable {
    public static final Pools.Pool POOL = FactoryPools.threadSafe(20, new AppHelper(5));
    public boolean locked;
    public Resource resource;
    public boolean recycled;
    public final StateVerifier stateVerifier;

    public PooledResource() {
        this.stateVerifier = StateVerifier.newInstance();
    }

    @Override
    public final synchronized void recycle() {
        this.stateVerifier.throwIfRecycled();
        this.recycled = true;
        if (!this.locked) {
            this.resource.recycle();
            this.resource = null;
            POOL.release(this);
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
    public StateVerifier getVerifier() {
        return this.stateVerifier;
    }
}
