/*
 * Forwards the mobile ads SDK's initialization-complete callback, unchanged, to the AdvManager
 * given at construction, which handles it in onInitialized.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdvInitListener implements OnInitializationCompleteListener {
    public final AdvManager manager;

    public AdvInitListener(AdvManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        this.manager
                .onInitialized(status);
    }
}
