package app.storage;

import java.util.ArrayList;

/**
 * The mounted storage roots found last, primary storage first (AppUtils.getStoragePaths fills it).
 */
public final class StorageCache {
    public static final ArrayList<String> paths = new ArrayList<>();

    private StorageCache() {
    }
}
