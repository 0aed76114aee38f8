/*
 * Searches one kind of media: the list for the type given in the type extra (1 when absent) is
 * loaded into a MediaListAdapter and narrowed by a toolbar SearchView. The activity listens to
 * PlaybackManager from initView until onDestroy, keeping the playing item highlighted and
 * rebinding only that row when the play state changes. An EmptyViewController shows a text-only
 * notice when the filtered list is empty.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import media.model.ItemPayload;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.SearchView;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;
import com.prisario.videoconvert.view.ViewMarker;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.convert.ui.MediaListAdapter;

import media.video.to.mp3.convert.R;

import app.common.MediaItemListener;
import app.common.EmptyViewController;

import app.playback.PlaybackManager;

public class SearchActivity extends BaseActivity implements ViewMarker, MediaItemListener {
    public static final int DEFAULT_TAB_INDEX = 0;
    public SearchView searchView;
    /**
     * The media type to list; defaults to 1 and may be replaced by the type extra in onPreCreate.
     */
    public int mediaType;
    public MediaListAdapter searchAdapter;
    public EmptyViewController emptyViewHelper;

    public SearchActivity() {
        this.mediaType = 1;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public final boolean onPreCreate(Bundle bundle) {
        // Reads the type extra before calling super.onPreCreate, and keeps the current value when
        // the extra is absent.
        Intent intent = getIntent();
        if (intent != null) {
            this.mediaType = intent.getIntExtra("type", this.mediaType);
        }
        super.onPreCreate(bundle);
        return false;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        AppUtils.adjustHeightToStatusBar(contentView.findViewById(R.attr.status_bar_space));
        Toolbar mToolbar = (Toolbar) findViewById(R.attr.toolbar);
        mToolbar.setNavigationIcon(R.drawable.vector_menu_back);
        mToolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 17));
        searchView = new SearchView(this, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1);
        mToolbar.addView(searchView, layoutParams);
        searchView.setOnQueryTextListener(this);
        searchView.setFocusable(true);
        MusicRecyclerView mRecyclerView = (MusicRecyclerView) contentView.findViewById(R.attr.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        mRecyclerView.setHasFixedSize(true);
        this.searchAdapter = new MediaListAdapter(this, getLayoutInflater());
        mRecyclerView.setAdapter(this.searchAdapter);
        // The empty state shows search_null as text only, with the image hidden.
        EmptyViewController emptyViewController = new EmptyViewController(mRecyclerView, (ViewStub) contentView.findViewById(R.attr.layout_list_empty));
        this.emptyViewHelper = emptyViewController;
        emptyViewController.showEmptyImage = false;
        this.emptyViewHelper.emptyText = getString(R.string.search_null);
        // Loads the list, marks whatever is playing now, then subscribes so later changes arrive
        // through this listener; the search field then gets focus and the keyboard opens after a
        // delay.
        startLoad(null);
        onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
        PlaybackManager.getInstance().addListener(this);
        searchView.requestFocus();
        AppUtils.showKeyboardDelayed(searchView, this);
    }

    @Override
    public final Object loadData(Object loaderData) {
        // Returns the items for mediaType from itemsOfType; onDataLoaded casts the result to a
        // List.
        return androidx.work.t_2.itemsOfType(this.mediaType);
    }

    @Override
    public final void onDataLoaded(Object loaderData, Object items) {
        List list = (List) items;
        MediaListAdapter adapter = this.searchAdapter;
        // Replaces the full list and reapplies the adapter's current query, so a reload keeps what
        // the user typed. The empty view follows the filtered items, not the full list.
        adapter.sourceItems = list;
        adapter.filter(adapter.query);
        this.searchAdapter.setSelectedItem(PlaybackManager.getInstance().getMediaItem());
        MediaListAdapter mediaListAdapter = this.searchAdapter;
        if (mediaListAdapter != null) {
            if (AppUtils.sizeOf((ArrayList) mediaListAdapter.items) == 0) {
                this.emptyViewHelper.showEmpty();
            } else {
                this.emptyViewHelper.hideEmpty();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    public final void onPlayingChanged(boolean z) {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        MediaListAdapter adapter = this.searchAdapter;
        MediaItem mediaItem = playbackManager.getMediaItem();
        boolean prepared = playbackManager.player.prepared;
        ArrayList items = (ArrayList) adapter.items;
        if (AppUtils.sizeOf(items) > 0) {
            int indexOf = items.indexOf(mediaItem);
            if (indexOf != -1) {
                // partial update of the row showing the current item
                adapter.notifyItemChanged(indexOf, new ItemPayload(true, prepared, z));
            }
        }
    }

    @Override
    public final void onProgress(int i) {
        // Every progress callback reloads the whole list, whatever i is.
        startLoad(null);
    }

    @Override
    public final void onProgressChanged2(int i, int i2) {
    }

    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        // Moves the highlight to the new item.
        this.searchAdapter.setSelectedItem(mediaItem);
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int i) {
    }
}
