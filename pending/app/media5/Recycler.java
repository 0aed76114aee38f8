package app.media5;

import android.graphics.Bitmap;

import pool.BitmapPool;

public interface Recycler {
    /**
     * MediaFilter implements both methods as no-ops.
     */
    void recycleBitmap(Bitmap bitmap, BitmapPool bitmapPool);

    void release();
}
