/*
 * Shows one image file, named by the "path" intent extra, under a toolbar titled with its file
 * name, and loads it with Glide into the preview view.
 */
package com.prisario.convert.activity;

import android.os.Bundle;
import android.support.v4.media.session.g_2;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.CustomToolbarLayout;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class GifPreviewActivity extends BaseActivity {
    public static final int defaultValue = 0;

    public String path;

    @Override
    public final void initView(View root, Bundle saveInstance) {
        CustomToolbarLayout toolbarLayout = findViewById(R.attr.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, AppUtils.getFileName(path, false));
        ImageView imageView = findViewById(R.attr.gif_preview);
        // Glide is asked to load only when g_2.p returns false for the view's context.
        if (!g_2.p(imageView.getContext())) {
            Glide.with(imageView.getContext()).load(path).into(imageView);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_gif_preview_layout;
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // Unlike the other screens this one never finishes early, so a missing extra leaves path
        // null.
        path = getIntent().getStringExtra("path");
        super.onPreCreate(savedInstanceState);
        return false;
    }
}
