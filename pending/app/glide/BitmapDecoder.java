package app.glide;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import app.gift.ImageDecoderUtils;

import image.decode.j_2;

import app.load.y_2;

import java.io.IOException;

public final class BitmapDecoder implements j_2 {

    public final int mode;
    public final k3.a_2 bitmapPool;

    /**
     * @param mode  0 takes a Bitmap, 1 the bitmap of a g3.d_2, any other value an ImageDecoder source
     */
    public BitmapDecoder(k3.a_2 pool, int mode) {
        this.mode = mode;
        this.bitmapPool = pool;
    }

    /**
     * Defaults to the ImageDecoder path with its own new pool.
     */
    public BitmapDecoder() {
        this.mode = 2;
        this.bitmapPool = new i3.a_2(11);
    }


    /**
     * Modes 0 and 1 accept anything that passes the cast. A wrong type throws ClassCastException
     * instead of returning false.
     */
    @Override
    public final boolean a(Object obj, h3.h options) {
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                return true;

            case 1:
                g3.d_2 drawable = (g3.d_2) obj;
                return true;

            default:
                ImageDecoderUtils.verify(obj);
                return true;

        }
    }

    @Override
    public final y_2 b(Object obj, int width, int height, h3.h options) throws IOException {
        switch (mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                return q3.c_2.b(bitmap, bitmapPool);

            case 1:
                g3.d_2 drawable = (g3.d_2) obj;
                return q3.c_2.b(drawable.b(), bitmapPool);

            default:
                return decode(ImageDecoderUtils.toSource(obj), width, height, options);
        }
    }


    /**
     * The listener receives the requested size. The pool must be an i3.a_2 on this path, or the
     * cast at the end fails.
     */
    public q3.c_2 decode(ImageDecoder.Source source, int width, int height, h3.h options) throws IOException {
        p3.b_2 listener = new p3.b_2(width, height, options);
        Bitmap decode = ImageDecoderUtils.decode(source, listener);
        if (Log.isLoggable("BitmapImageDecoder", 2)) {
            Log.v("BitmapImageDecoder", "Decoded [" + decode.getWidth() + "x" + decode.getHeight() + "] for [" + width + "x" + height + "]");
        }
        return new q3.c_2(decode, (i3.a_2) this.bitmapPool);
    }
}
