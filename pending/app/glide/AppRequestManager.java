/*
 * Request manager that hands out AppRequestBuilder instances and makes sure the options passed to
 * r reach the superclass as AppRequestOptions.
 */
package app.glide;

import app.dispatch.RequestConfig;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.n_2;

import y3.e_2;

public final class AppRequestManager extends n_2 {
    public AppRequestManager(com.bumptech.glide.b_2 glide, com.bumptech.glide.manager.g_2 lifecycle, RequestConfig requestConfig, Context context) {
        super(glide, lifecycle, requestConfig, context);
    }

    @Override
    public final k_2 i(Class cls) {
        // The builder gets the inherited fields a and b, this manager, and the requested class; k
        // below also comes through here, with Drawable.class.
        return new AppRequestBuilder(this.a, this, cls, this.b);
    }

    @Override
    public final k_2 j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public final k_2 k() {
        return (AppRequestBuilder) i(Drawable.class);
    }

    @Override
    public final k_2 n(Uri uri) {
        return (AppRequestBuilder) super.n(uri);
    }

    @Override
    public final k_2 o(String str) {
        return (AppRequestBuilder) super.o(str);
    }

    @Override
    public final void r(e_2 options) {
        // Options of any other e_2 type are merged into a fresh AppRequestOptions first, so
        // super.r always receives this subclass.
        if (options instanceof AppRequestOptions) {
            super.r(options);
        } else {
            super.r(new AppRequestOptions().merge(options));
        }
    }
}
