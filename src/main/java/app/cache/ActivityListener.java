package app.cache;

/**
 * One key and its value in an EntryMap.
 */
public class ActivityListener {
    public final Object key;
    public Object value;

    public ActivityListener(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
