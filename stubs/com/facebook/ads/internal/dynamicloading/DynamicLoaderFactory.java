// Stand-in for Meta Audience Network's DynamicLoaderFactory (not served): its loader makes media
// views that show nothing.
package com.facebook.ads.internal.dynamicloading;

import android.content.Context;

import com.facebook.ads.internal.api.MediaViewApi;

public final class DynamicLoaderFactory {
    public interface DynamicLoader {
        MediaViewApi createMediaViewApi();
    }

    private DynamicLoaderFactory() {}

    public static DynamicLoader makeLoader(Context context) {
        return () -> (params, view) -> view.removeAllViews();
    }
}
