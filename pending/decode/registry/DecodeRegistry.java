/*
 * Caches load paths in a map keyed by a triple of classes, guarded by a lock on that map.
 */
package decode.registry;

import collection.SwatchMap;

import engine.DecodePath;
import app.load.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import key.MultiClassKey;

import transcode.UnitTranscoder;

public final class DecodeRegistry {
    /**
     * Sentinel path over Object with a single DecodePath that has an empty decoder list and
     * UnitTranscoder(0), stored in place of null.
     */
    public static final LoadPath EMPTY;
    public final SwatchMap cache = new SwatchMap();
    public final AtomicReference pending = new AtomicReference();

    static {
        Class cls = Object.class;
        EMPTY = new LoadPath(cls, cls, cls, Collections.singletonList(new DecodePath(cls, cls, cls, Collections.emptyList(), new UnitTranscoder(0), null)), null);
    }

    public final void put(Class cls, Class cls2, Class cls3, LoadPath loadPath) {
        // Locking on the map itself keeps concurrent puts from interleaving on the shared
        // SwatchMap.
        synchronized (this.cache) {
            SwatchMap map = this.cache;
            MultiClassKey multiClassKey = new MultiClassKey(cls, cls2, cls3);
            // A null path is replaced by EMPTY, so the map never holds null for a key that was
            // put.
            if (loadPath == null) {
                loadPath = EMPTY;
            }
            map.put(multiClassKey, loadPath);
        }
    }
}
