/*
 * Contract for handing a bitmap to a Glide BitmapPool and releasing held resources.
 */
package app.media5;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public interface Recycler {
    void recycleBitmap(Bitmap bitmap, BitmapPool bitmapPool);

    void release();
}
