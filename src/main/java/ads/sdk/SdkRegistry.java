package ads.sdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad SDK entries by cache key.
 */
public final class SdkRegistry {
    public static final ConcurrentHashMap entries = new ConcurrentHashMap();

    private SdkRegistry() {
    }
}
