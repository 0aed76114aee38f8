package imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app-wall icons decoded so far, by url, up to a few megabytes; the least recently used go
 * first.
 */
public final class BitmapCache {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private BitmapCache() {
    }

    public static Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public static void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
