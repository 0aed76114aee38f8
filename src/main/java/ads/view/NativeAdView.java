/*
 * Contract for a native ad view component. The caller binds it to an ad object, a weakly held
 * activity and a fullscreen flag, then controls its visibility and background, shows it, and
 * finally destroys it.
 */
package ads.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import adview.AdViewComponent;

import java.lang.ref.WeakReference;

public interface NativeAdView extends AdViewComponent {

    public abstract void show();

    public abstract void setBackground(Drawable drawable);

    public abstract void bind(Object nativeAdView, WeakReference activity, boolean fullscreen);

    public abstract void setVisible(boolean show);

    public abstract View getView();

    public abstract void destroy();
}
