package app.cache;

import java.util.HashMap;

public final class CacheMap extends EntryMap {
    // Maps each key to its entry for direct lookup.
    public HashMap cache;

    @Override
    public final ActivityListener get(Object obj) {
        return (ActivityListener) cache.get(obj);
    }

    @Override
    public final Object remove(Object obj) {
        // The base map is updated first and its result is returned; the lookup map is then cleared
        // for the same key so the two never disagree.
        Object runnable = super.remove(obj);
        cache.remove(obj);
        return runnable;
    }
}
