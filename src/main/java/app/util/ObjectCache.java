/*
 * Process-wide, string-keyed object store in one static, unsynchronized HashMap; get either peeks
 * or removes, so a removing read returns an entry once.
 */
package app.util;

import java.util.HashMap;

public abstract class ObjectCache {
    public static final HashMap<String, Object> cache = new HashMap<>();

    public static void put(Object object, String str) {
        ObjectCache.cache.put(str, object);
    }

    public static Object get(String str, boolean remove) {
        HashMap<String, Object> hashMap = ObjectCache.cache;
        return remove ? hashMap.remove(str) : hashMap.get(str);
    }
}
