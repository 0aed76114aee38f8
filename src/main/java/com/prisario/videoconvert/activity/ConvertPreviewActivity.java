/*
 * Shows the media items produced by a conversion as a list and keeps each row's play state in step
 * with the shared PlaybackManager. initView reads the expected item count and output type from the
 * launching Intent, sets up the toolbar and list, starts a load with startLoad(null) and registers
 * the activity as a playback listener. loadData queries MediaItemSink for up to convertCount items
 * of that type, and onDataLoaded hands the list to PreviewAdapter and marks the item the manager
 * holds. Later playback callbacks refresh single rows or reload the list, and the activity pauses
 * the manager on pause and releases and unregisters it on destroy.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.MediaItemListener;
import app.convert.store.MediaItemSink;
import app.convert.ui.PreviewAdapter;
import app.media.db.OutputTypeQuery;
import app.playback.PlaybackManager;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.model.ItemPayload;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

import app.support.MultiDelegate;

public class ConvertPreviewActivity extends BaseActivity implements MediaItemListener {
    /**
     * Number of items to show, taken from the "convertNumber" extra; it stays 0 when the extra or
     * the Intent is missing, which also makes the query limit 0.
     */
    public int convertCount;
    public PreviewAdapter adapter;
    /**
     * One flag per expected item, sized from convertCount in initView.
     */
    public boolean[] selected;
    /**
     * Output type passed to the query, from the "type" extra, defaulting to 9 when absent.
     */
    public int mediaType;

    @Override
    public final void beforeSetContentView() {}

    @Override
    public final int getLayoutId() {
        return R.layout.activity_convert_preview;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            convertCount = intent.getIntExtra("convertNumber", 0);
            mediaType = intent.getIntExtra("type", 9);
        }
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        Toolbar toolbar = findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(new MultiDelegate(this, 9));

        // Sized only after convertCount has been read above; with no Intent the array has length
        // 0.
        selected = new boolean[convertCount];

        RecyclerView recyclerView = findViewById(R.attr.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the payload updates sent from onPlayingChanged redraw rows in
        // place instead of animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new PreviewAdapter(this));

        startLoad(null);

        // Registered only after the adapter exists, because every playback callback below
        // dereferences it.
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int playbackError) {

    }

    @Override
    public final Object loadData(Object source) {
        int mediaType = this.mediaType;
        int convertCount = this.convertCount;
        // The query object carries both filters: outputType selects the kind of media and limit
        // caps the row count at convertCount.
        MediaItemSink sink = MediaItemSink.getInstance();
        OutputTypeQuery query = new OutputTypeQuery();
        query.outputType = mediaType;
        query.limit = convertCount;
        Object data = sink.runInTransaction(query).data;
        // A null query result becomes an empty list, so loadData never returns null and the
        // adapter gets an empty list instead of the screen closing.
        return data != null ? (List) data : new ArrayList<>();
    }

    @Override
    public final void onDataLoaded(Object source, Object result) {
        // A null result closes the screen instead of leaving an empty list bound.
        if (null == result) {
            finish();
            return;
        }
        PreviewAdapter adapter = this.adapter;
        adapter.items = (List) result;
        adapter.notifyDataSetChanged();
        // The current item is marked only after the new list is set, so the adapter can find it
        // among the fresh rows.
        this.adapter.setCurrentItem(PlaybackManager.getInstance().getMediaItem());
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        PlaybackManager manager = PlaybackManager.getInstance();
        PreviewAdapter adapter = this.adapter;
        MediaItem item = manager.getMediaItem();
        boolean prepared = manager.player.prepared;
        // Skips an empty or missing list; indexOf relies on MediaItem equality, so a playing item
        // that is not in this list gives -1 and no row is touched.
        if (AppUtils.sizeOf(adapter.items) > 0) {
            int index = adapter.items.indexOf(item);
            if (index != -1) {
                // Passing a payload asks RecyclerView for a partial rebind of that one row,
                // carrying the prepared and playing flags instead of a full redraw.
                adapter.notifyItemChanged(index, new ItemPayload(true, prepared, isPlaying));
            }
        }
    }

    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        adapter.setCurrentItem(mediaItem);
    }

    @Override
    public final void onProgressChanged2(int i, int i1) {

    }

    @Override
    public final void onProgress(int i) {
        // Every progress callback reruns the whole load, so the list is re-queried rather than
        // patched.
        startLoad(null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The manager is released before this listener is removed.
        PlaybackManager.getInstance().release();
        PlaybackManager.getInstance().removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        PlaybackManager.getInstance().pause();
    }
}
