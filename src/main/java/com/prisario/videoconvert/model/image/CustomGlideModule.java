package com.prisario.videoconvert.model.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import app.glide.WrapperAdapter;

/**
 * The app's Glide setup, on Glide's public API. (The Bitmap-to-Bitmap decoder and the loader
 * factory that the shrinker inlined from Glide's own default registrations are left out: Glide
 * registers them itself.)
 */
public class CustomGlideModule extends AppGlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // 50 * 1024 * 1024 = 52,428,800 bytes; the memory cache and the bitmap pool each get this
        // same budget.
        long cacheSize = 50 * 1024 * 1024;
        builder.setMemoryCache(new LruResourceCache(cacheSize));
        builder.setBitmapPool(new LruBitmapPool(cacheSize));
        builder.setLogLevel(2);
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        registry.register(Bitmap.class, WrapperAdapter.class, new WrapperAdapter(glide.getBitmapPool()));
    }
}
