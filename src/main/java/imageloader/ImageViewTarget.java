package imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * An image view waiting for an app-wall icon, and the picture it shows when the icon cannot be
 * had.
 */
public final class ImageViewTarget {
    public WeakReference<ImageView> viewRef;
    public Drawable defaultDrawable;

    public void onLoadFailed(String url) {
        ImageView view = viewRef == null ? null : viewRef.get();
        if (view != null) {
            view.setImageDrawable(defaultDrawable);
        }
    }
}
