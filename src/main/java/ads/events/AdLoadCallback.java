package ads.events;

import app.convert.store.MediaItemSink;

import image.decode.Transformation;

import java.io.File;

/**
 * A file cache for loaded resources: the file kept for a key, and a resource that is ready to be
 * written for a key.
 */
public interface AdLoadCallback {
    File getCacheFile(Transformation key);

    void onResourceReady(Transformation key, MediaItemSink writer);
}
