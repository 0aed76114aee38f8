/*
 * Holds, in final fields, a list, a thumbnail query, a Glide byte-array pool and a content
 * resolver, all assigned once in the constructor; the list reference is stored as given.
 */
package app.media3;

import android.content.ContentResolver;

import java.util.ArrayList;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ThumbnailLoaderConfig {

    public final OnDragListener thumbnailQuery;
    public final ArrayPool cache;
    public final ContentResolver resolver;
    public final ArrayList items;

    public ThumbnailLoaderConfig(ArrayList arrayList, OnDragListener onDragListener, ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this.thumbnailQuery = onDragListener;
        this.cache = byteArrayPool;
        this.resolver = contentResolver;
        this.items = arrayList;
    }
}
