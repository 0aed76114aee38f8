/*
 * Callback that receives one decoded frame bitmap, which may be null.
 */
package app.audio.util;

import android.graphics.Bitmap;

public interface BitmapListener {
   void onBitmapReady(Bitmap bitmap);
}
