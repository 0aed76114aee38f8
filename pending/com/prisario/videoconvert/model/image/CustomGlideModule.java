package com.prisario.videoconvert.model.image;

import app.dispatch.RequestConfig;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.work.t_2;

import com.bumptech.glide.b_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.i_2;

import app.glide.WrapperAdapter;
import app.glide.BitmapDecoder;

import java.util.HashMap;

import app.pool.BitmapLruPool;
import app.memcache.ResourceLruCache;
import app.loader.LoaderRegistry;

public class CustomGlideModule extends t_2 {
    @Override
    public final void a(Context context, e_2 builder) {
        // 50 * 1024 * 1024 = 52,428,800 bytes; the memory cache and the bitmap pool each get this
        // same budget.
        long cacheSize = 50 * 1024 * 1024;
        builder.f = new ResourceLruCache(cacheSize);
        builder.d = new BitmapLruPool(cacheSize);
        builder.l = 2;
    }

    @Override
    public final void v(Context context, b_2 glide, i_2 registry) {
        RequestConfig requestConfig = new RequestConfig(24);
        LoaderRegistry loaderRegistry = registry.a;
        // The factory is added and the cached entries are cleared under one lock, so no lookup can
        // see an entry cached before the new factory was registered.
        synchronized (loaderRegistry) {
            loaderRegistry.factory.add(requestConfig);
            ((HashMap) loaderRegistry.cache.entries).clear();
        }
        registry.d("legacy_append", Bitmap.class, Bitmap.class, new BitmapDecoder(glide.a, 0));
        WrapperAdapter wrapperAdapter = new WrapperAdapter();
        wrapperAdapter.pool = glide.a;
        registry.k(Bitmap.class, WrapperAdapter.class, wrapperAdapter);
    }
}
