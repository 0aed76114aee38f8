/*
 * Glide transformation that center-crops a bitmap to the requested size and then redraws it with
 * rounded corners of a set radius. The cropped result is painted into a second ARGB_8888 bitmap
 * taken from the pool when one is available. The disk cache key is a fixed string, so every
 * instance writes the same key bytes.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class RoundTransform extends CenterCrop {

    /**
     * Corner radius in pixels, used for both axes; with the default of 0 the corners stay square.
     */
    public int radius;

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // Cropping first makes the rounded rectangle span exactly the requested output size.
        Bitmap transform = super.transform(pool, bitmap, outWidth, outHeight);
        int width = transform.getWidth();
        int height = transform.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // A pooled bitmap of matching size and config is reused when available; a new one is
        // allocated only when the pool returns null.
        Bitmap dirty = pool.get(width, height, config);
        if (dirty == null) {
            dirty = Bitmap.createBitmap(transform.getWidth(), transform.getHeight(), config);
        }
        Canvas canvas = new Canvas(dirty);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved corner edges.
        Paint paint = new Paint(1);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // The shader fills the rounded rectangle with the cropped bitmap's own pixels; CLAMP only
        // matters outside its bounds, and the rectangle never reaches there.
        paint.setShader(new BitmapShader(transform, tileMode, tileMode));
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, transform.getWidth(), transform.getHeight()), (float) this.radius, (float) this.radius, paint);
        return dirty;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // The fixed string is hashed as UTF-8; the catch falls back to the platform's default
            // charset.
            messageDigest.update("com.prisario.music.model.image.RoundTransform".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            messageDigest.update("com.prisario.music.model.image.RoundTransform".getBytes());
        }
    }
}
