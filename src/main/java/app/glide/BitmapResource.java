/*
 * Glide resource whose value is a WrapperAdapter holding a Bitmap in its target field. Recycling
 * and size both read that target as a Bitmap, so only wrappers built around a Bitmap work here.
 */
package app.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

public final class BitmapResource implements Resource<WrapperAdapter> {
    public final WrapperAdapter bitmapHolder;
    public final BitmapPool pool;

    public BitmapResource(WrapperAdapter bitmapHolder, BitmapPool pool) {
        this.bitmapHolder = bitmapHolder;
        this.pool = pool;
    }

    @Override
    public final void recycle() {
        // Recycling returns the wrapped bitmap to the pool given at construction; a target that is
        // not a Bitmap throws ClassCastException.
        Bitmap bitmap = (Bitmap) this.bitmapHolder.target;
        this.pool.put(bitmap);
    }

    @Override
    public final Class<WrapperAdapter> getResourceClass() {
        return WrapperAdapter.class;
    }

    @Override
    public final WrapperAdapter get() {
        return this.bitmapHolder;
    }

    @Override
    public final int getSize() {
        // The size is the bitmap's byte count, e.g. 100x100 in ARGB_8888 at 4 bytes per pixel
        // gives 40000.
        return Util.getBitmapByteSize((Bitmap) this.bitmapHolder.target);
    }
}
