package app.cache;

import java.util.LinkedHashMap;

/**
 * Entries kept in the order they were added, one per key.
 */
public class EntryMap {
    public final LinkedHashMap<Object, ActivityListener> entries = new LinkedHashMap<>();

    public ActivityListener get(Object key) {
        return entries.get(key);
    }

    /**
     * Drops the key's entry and returns its value, or null when there was none.
     */
    public Object remove(Object key) {
        ActivityListener entry = entries.remove(key);
        return entry == null ? null : entry.value;
    }
}
