/*
 * Shows the outputs of a multi-item export as a vertical list. initView reads the cached "cutList"
 * entry from ObjectCache, then sets up the insets, the toolbar and a MediaListAdapter2 created in
 * mode 0. Leaving the screen empties the shared selection in onDestroy. VIP changes refresh the
 * navigation only once the layout field has been set.
 */
package com.prisario.videoconvert.activity;

import app.feedback.RefreshNavigationTask;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.SelectedItems;
import app.convert.ui.MediaListAdapter2;
import app.convert.ui.PaddingInsetsListener;
import app.util.ObjectCache;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import config.AppConfig;
import event.VipChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

public class VideoMultiExportSuccessActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public List cutList;
    public TranslucentBarLinearLayout translucentLayout;

    public VideoMultiExportSuccessActivity() {
        new ArrayList<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_multi_export_success;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // The key must match the one under which the list was put into ObjectCache.
        cutList = ((List) ObjectCache.get("cutList", true));
        translucentLayout = findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 22));
        ((CustomToolbarLayout) findViewById(R.attr.custom_toolbar_layout)).initToolbarWithNavigation(this, getResources().getString(R.string.vt_successfully), R.drawable.vt_vector_back, v -> onBackPressed());
        recyclerView = findViewById(R.attr.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        MediaListAdapter2 mediaListAdapter = new MediaListAdapter2(this, 0);
        recyclerView.setAdapter(mediaListAdapter);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onDestroy() {
        // Clearing here resets the selection however the screen is left, whether by back, by the
        // toolbar or by the system finishing it.
        SelectedItems.getInstance().clear();
        super.onDestroy();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set the layout are ignored.
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this, 24));
        }
    }
}
