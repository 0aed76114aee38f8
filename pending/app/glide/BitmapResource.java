package app.glide;

import android.graphics.Bitmap;

import c4.q_2;

import app.load.y_2;

/**
 * Releasing returns the wrapped bitmap to the pool. getSize measures that bitmap, while get
 * returns the wrapper itself.
 */
public final class BitmapResource implements y_2 {
    public final WrapperAdapter bitmapHolder;
    public final k3.a_2 pool;

    public BitmapResource(WrapperAdapter bitmapHolder, k3.a_2 pool) {
        this.bitmapHolder = bitmapHolder;
        this.pool = pool;
    }

    @Override
    public final void a() {
        Bitmap bitmap = (Bitmap) this.bitmapHolder.target;
        this.pool.c(bitmap);
    }

    @Override
    public final Class c() {
        return WrapperAdapter.class;
    }

    @Override
    public final Object get() {
        return this.bitmapHolder;
    }

    @Override
    public final int getSize() {
        return q_2.c((Bitmap) this.bitmapHolder.target);
    }
}
