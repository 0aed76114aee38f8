/*
 * Callback receiving the clicked native ad holder and the view that was clicked.
 */
package ads.view;

import android.view.View;

public interface NativeAdClickListener {

    void onAdClicked(NativeAdView adHolder, View view);
}
