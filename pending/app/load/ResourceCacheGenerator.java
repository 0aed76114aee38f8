/*
 * Looks for an already decoded, transformed resource in the disk cache and, on a hit, starts
 * loading it through a model loader that accepts the cached file. startNext first resolves the
 * resource classes reachable from the model. It then walks every pairing of cache key and resource
 * class, building a ResourceCacheKey for each and asking the disk cache for a file. The indexes
 * and loader list are fields, so each startNext call resumes where the previous one stopped.
 * Fetcher results come back through e and c, which forward them to cb with the hit's source key
 * and cache key.
 */
package app.load;

import cache.ResourceClassCache;
import collection.ClassListMap;
import image.decode.Transformation;
import key.ClassTripleKey;
import loader.DecodeResult;
import loader.ModelLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceCacheGenerator implements AudioMergeItemHolder, com.bumptech.glide.load.data.d_2 {
    public final FetcherReadyCallback cb;
    public ResourceCacheKey key;
    public List modelLoaders;
    public Transformation sourceKey;
    public volatile DecodeResult loadData;
    public int modelLoaderIndex;
    public final DecodeHelper helper;
    public File cacheFile;
    public int sourceIndex;
    /**
     * Starts at -1 so the first increment in startNext selects resource class 0.
     */
    public int resourceClassIndex = -1;

    public ResourceCacheGenerator(DecodeHelper helper, FetcherReadyCallback cb) {
        this.helper = helper;
        this.cb = cb;
    }

    @Override
    public final boolean startNext() {
        boolean isMatch;
        List result = this.helper.getCacheKeys();
        if (result.isEmpty()) {
            return false;
        }
        // Look up the cached resource classes for this model/resource/transcode combination
        com.bumptech.glide.i_2 registry = this.helper.glideContext.b();
        Class modelClass = this.helper.model.getClass();
        Class baseResourceClass = this.helper.resourceClass;
        Class transcodeClass = this.helper.transcodeClass;
        ResourceClassCache classCache = registry.h_2;
        // The cache lends out one reusable ClassTripleKey through keyRef. Taking it with
        // getAndSet(null) means a concurrent caller finds null and builds its own key instead of
        // mutating a shared one; the key is put back after the lookup.
        ClassTripleKey classKey = (ClassTripleKey) ((AtomicReference) classCache.keyRef).getAndSet(null);
        if (classKey == null) {
            classKey = new ClassTripleKey(modelClass, baseResourceClass, transcodeClass);
        } else {
            classKey.first = modelClass;
            classKey.second = baseResourceClass;
            classKey.third = transcodeClass;
        }
        List resourceClasses;
        synchronized ((ClassListMap) classCache.resourceClassMap) {
            resourceClasses = (List) ((ClassListMap) classCache.resourceClassMap).getOrDefault(classKey, null);
        }
        ((AtomicReference) classCache.keyRef).set(classKey);
        // On a miss the list is built from the registry. Each candidate reached from the model's
        // data classes is kept once, and only when its lookup against the transcode class is not
        // empty; the result is stored unmodifiable for later calls.
        if (resourceClasses == null) {
            ArrayList registered = new ArrayList<>();
            resourceClasses = registered;
            for (Class dataClass : (ArrayList<Class>) registry.a.a(modelClass)) {
                for (Class candidate : (ArrayList<Class>) registry.c.n(dataClass, baseResourceClass)) {
                    if (!registry.f.f(candidate, transcodeClass).isEmpty() && !registered.contains(candidate)) {
                        registered.add(candidate);
                    }
                }
            }
            registry.h_2.put(modelClass, baseResourceClass, transcodeClass, Collections.unmodifiableList(resourceClasses));
        }
        // With no resource class, a File transcode target just reports no cache hit; any other
        // target has no load path and fails fast.
        if (resourceClasses.isEmpty()) {
            if (!File.class.equals(this.helper.transcodeClass)) {
                throw new IllegalStateException("Failed to find any load path from " + this.helper.model.getClass() + " to " + this.helper.transcodeClass);
            }
            return false;
        }
        while (true) {
            // Moves to the next (cache key, resource class) pair when no loaders are pending or
            // the current ones are used up. Example with 2 cache keys and 3 classes: pairs (0,0),
            // (0,1), (0,2); then the class index reaches 3, sourceIndex becomes 1 and the class
            // index restarts at 0; after (1,2), sourceIndex reaches 2 and false is returned.
            if (this.modelLoaders == null || !hasNextModelLoader()) {
                this.resourceClassIndex++;
                if (this.resourceClassIndex >= resourceClasses.size()) {
                    this.sourceIndex++;
                    if (this.sourceIndex >= result.size()) {
                        return false;
                    }
                    this.resourceClassIndex = 0;
                }
                Transformation sourceId = (Transformation) result.get(this.sourceIndex);
                Class resourceClass = (Class) resourceClasses.get(this.resourceClassIndex);
                this.key = new ResourceCacheKey(this.helper.glideContext.a, sourceId, this.helper.signature, this.helper.width, this.helper.height, this.helper.getTransformation(resourceClass), resourceClass, this.helper.options);
                this.cacheFile = this.helper.diskCacheProvider.getDiskCache().get(this.key);
                // Only a disk cache hit sets modelLoaders; on a miss the loop goes on to the next
                // pair.
                if (this.cacheFile != null) {
                    this.sourceKey = sourceId;
                    this.modelLoaders = this.helper.glideContext.b().g(this.cacheFile);
                    this.modelLoaderIndex = 0;
                }
            } else {
                this.loadData = null;
                isMatch = false;
                // Loaders are tried in order from modelLoaderIndex. The first whose load data is
                // non-null and has a load path for the fetcher's a() value gets this generator
                // through fetcher.d, and the search stops. If none matches, false is returned with
                // the indexes kept, so a later call moves on to the next pair.
                while (!isMatch && hasNextModelLoader()) {
                    List list = this.modelLoaders;
                    int index = this.modelLoaderIndex;
                    this.modelLoaderIndex = index + 1;
                    this.loadData = ((ModelLoader) list.get(index)).buildLoadData(this.cacheFile, this.helper.width, this.helper.height, this.helper.options);
                    if (this.loadData != null && this.helper.getLoadPath(this.loadData.fetcher.a()) != null) {
                        this.loadData.fetcher.d(this.helper.priority, this);
                        isMatch = true;
                    }
                }
                return isMatch;
            }
        }
    }

    private boolean hasNextModelLoader() {
        return this.modelLoaderIndex < this.modelLoaders.size();
    }

    @Override
    public final void cancel() {
        // loadData is volatile and is set back to null in startNext, so it is read once into a
        // local before the null check.
        DecodeResult current = this.loadData;
        if (current != null) {
            current.fetcher.cancel();
        }
    }

    @Override
    public final void e(Object obj) {
        // Reports the fetched data with the sourceKey and key of the current hit; loadData must
        // still hold the fetcher started in startNext.
        this.cb.onDataFetcherReady(this.sourceKey, obj, this.loadData.fetcher, 4, this.key);
    }

    @Override
    public final void c(Exception e) {
        this.cb.onDataFetcherFailed(this.key, e, this.loadData.fetcher, 4);
    }
}
