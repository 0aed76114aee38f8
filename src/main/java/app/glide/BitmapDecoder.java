/*
 * Glide resource decoder that turns one of three model kinds into a pooled Bitmap resource, with
 * the kind fixed by the mode given at construction. Both handles and decode branch on that same
 * mode, so a model of the wrong type fails its cast instead of being skipped. Bitmaps and first
 * GIF frames are only wrapped, while ImageDecoder sources go through Glide's ImageDecoder-based
 * decoder at the requested size.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;

public final class BitmapDecoder implements ResourceDecoder<Object, Bitmap> {

    /**
     * Chooses the branch in both handles and decode; it is final, so one instance only ever
     * accepts one model type.
     */
    public final int mode;
    public final BitmapPool bitmapPool;

    /**
     * @param mode  0 takes a Bitmap, 1 the first frame of a GifDrawable, any other value an ImageDecoder source
     */
    public BitmapDecoder(BitmapPool pool, int mode) {
        this.mode = mode;
        this.bitmapPool = pool;
    }

    /**
     * Mode 2 falls to the default branch, so this instance decodes ImageDecoder sources, using
     * Glide's adapter pool rather than a shared one.
     */
    public BitmapDecoder() {
        this.mode = 2;
        this.bitmapPool = new BitmapPoolAdapter();
    }


    @Override
    public final boolean handles(Object obj, Options options) {
        // Nothing is inspected beyond the cast: a model of another type throws ClassCastException,
        // and a null model passes the cast and is accepted.
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                return true;

            case 1:
                GifDrawable drawable = (GifDrawable) obj;
                return true;

            default:
                ImageDecoder.Source source = (ImageDecoder.Source) obj;
                return true;

        }
    }

    @Override
    public final Resource<Bitmap> decode(Object obj, int width, int height, Options options) throws IOException {
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                return BitmapResource.obtain(bitmap, bitmapPool);

            case 1:
                GifDrawable drawable = (GifDrawable) obj;
                // Only the first frame is kept, so an animated GIF becomes a still bitmap.
                return BitmapResource.obtain(drawable.getFirstFrame(), bitmapPool);

            default:
                return decode((ImageDecoder.Source) obj, width, height, options);
        }
    }


    /**
     * Decoded through Glide's ImageDecoder decoder at the requested size, then held in this
     * decoder's pool.
     */
    public BitmapResource decode(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        // A fresh Glide decoder is made per call and its resource is unwrapped at once, so only
        // the Bitmap is carried forward.
        Bitmap decode = new BitmapImageDecoderResourceDecoder().decode(source, width, height, options).get();
        // Priority 2 is Log.VERBOSE; a 1080x720 result for a 540x360 request logs "Decoded
        // [1080x720] for [540x360]".
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            Log.v("BitmapImageDecoder", "Decoded [" + decode.getWidth() + "x" + decode.getHeight() + "] for [" + width + "x" + height + "]");
        }
        // The explicit import binds BitmapResource to Glide's class, not to the same-named class
        // in this package, so the bitmap is stored directly.
        return new BitmapResource(decode, this.bitmapPool);
    }
}
