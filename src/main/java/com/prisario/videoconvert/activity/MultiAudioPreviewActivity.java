/*
 * Shows a list of finished audio outputs for one output type, and keeps each row's playback state
 * current. initView reads the output type, row limit and source flag from the launching intent,
 * plus any prepared list from ObjectCache. It shows that list at once and requests a load when the
 * source flag is set or no list was prepared. loadData fetches up to count items, either from
 * MediaItemSink or, with the source flag, from MediaStore audio rows under the type's output
 * folder. onDataLoaded swaps a loaded list into the adapter, and the activity repaints the current
 * item's row on PlaybackManager callbacks until onDestroy unregisters it.
 */
package com.prisario.videoconvert.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.d_2;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.util.ObjectCache;
import app.util.AppUtils;

import app.audio.util.MediaUtils;
import app.playback.PlaybackManager;
import app.convert.store.MediaItemSink;
import app.media.db.OutputTypeQuery;
import media.model.ItemPayload;
import media.model.IndexHolder;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.AudioItemAdapter;
import ui.ActivityTask;
import app.support.MultiDelegate;
import app.feedback.RefreshNavigationTask;
import app.common.MediaItemListener;
import app.media5.PlatformCompat;
import org.greenrobot.eventbus.Subscribe;
import event.VipChangeEvent;
import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

public class MultiAudioPreviewActivity extends BaseActivity implements MediaItemListener {
    /**
     * Its source list is replaced both from initView (the prepared list) and from onDataLoaded
     * (the loaded list).
     */
    public AudioItemAdapter adapter;

    /**
     * Prepared list taken from ObjectCache; when non-empty it is shown before any load and acts as
     * a floor in onDataLoaded.
     */
    public List originMediaItems;

    /**
     * Last list accepted by onDataLoaded; stays null if every load was rejected.
     */
    public List resultItems;

    public int outputType;
    /**
     * Upper bound on loaded rows; zero or less makes loadData return an empty list without
     * querying.
     */
    public int count;
    public boolean fromMediaStore;

    public TranslucentBarLinearLayout toolbarLayout;

    /**
     * Puts only the output type and count into the intent, so activities launched this way read
     * fromMediaStore as false and load through MediaItemSink.
     */
    public static void start(BaseActivity activity, int outputType, int count) {
        Intent intent = new Intent(activity, MultiAudioPreviewActivity.class);
        intent.putExtra("outputType", outputType);
        intent.putExtra("count", count);
        activity.startActivity(intent);
    }

    @Override
    public final void beforeSetContentView() {}

    @Override
    public final int getLayoutId() {
        return R.layout.activity_multi_audio_preview;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            outputType = intent.getIntExtra("outputType", 0);
            count = intent.getIntExtra("count", 0);
            fromMediaStore = intent.getBooleanExtra("fromMediaStore", false);
            // Read under the intent check, so with no intent the fields keep their defaults: count
            // 0, fromMediaStore false, no prepared list.
            originMediaItems = (List) ObjectCache.get("originMediaItems", true);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));

        this.toolbarLayout = (TranslucentBarLinearLayout) findViewById(R.attr.parent);
        this.toolbarLayout.addInsetsListener(new PaddingInsetsListener(this, 12));
        Toolbar toolbar = (Toolbar) findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(outputType == 3 ? R.string.save : R.string.audio_save);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 16));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(new MultiDelegate(this, 9));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.attr.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(this.adapter = new AudioItemAdapter(this));
        // The prepared list is shown right away and the row of whatever PlaybackManager currently
        // holds is marked selected.
        if (!AppUtils.isCollectionEmpty(originMediaItems)) {
            AudioItemAdapter adapter = this.adapter;
            List items = this.originMediaItems;
            adapter.source = items;
            ((MultiAudioPreviewActivity) adapter.activity).adapter.notifyItemRangeChanged(0, AppUtils.getSize(items));
            this.adapter.setSelectedItem(PlaybackManager.getInstance().getMediaItem());
        }
        // A load runs when the source flag asks for MediaStore data or there is nothing prepared
        // to show.
        if (fromMediaStore || AppUtils.isCollectionEmpty(originMediaItems)) {
            startLoad(null);
        }
        // Registered last, after the adapter exists, because the playback callbacks below all
        // dereference it; onDestroy undoes this.
        PlaybackManager.getInstance().addListener(this);
    }

    @Override
    public final void onProgress(int progress) {
        // Same condition as in initView, so a progress callback reloads only in the cases where
        // initView loaded.
        if (fromMediaStore || AppUtils.isCollectionEmpty(originMediaItems)) {
            startLoad(null);
        }
    }

    @Override
    public final void onMediaItemChanged(MediaItem playItem) {
        this.adapter.setSelectedItem(playItem);
    }

    @Override
    public final void onProgressChanged2(int position, int duration) {
        PlaybackManager manager = PlaybackManager.getInstance();
        AudioItemAdapter adapter = this.adapter;
        MediaItem item = manager.getMediaItem();
        // Matches the playing item by indexOf, which relies on MediaItem equality; if it is not in
        // the list no row is touched. The IndexHolder payload lets the adapter redraw only that
        // row's progress.
        if (AppUtils.getSize((List) adapter.source) > 0) {
            int index = ((List) adapter.source).indexOf(item);
            if (index != -1) {
                adapter.notifyItemChanged(index, new IndexHolder(duration));
            }
        }
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onPlaybackError(int error) {

    }

    @Override
    public final Object loadData(Object old) {
        // Example: count 0 gives an empty, non-null list, which onDataLoaded accepts unless a
        // prepared list is showing.
        if (count <= 0) {
            return new ArrayList<>();
        }
        if (!fromMediaStore) {
            OutputTypeQuery query = new OutputTypeQuery();
            query.outputType = outputType;
            query.limit = count;
            Object data = MediaItemSink.getInstance().runInTransaction(query).data;
            // A null data field from the sink becomes an empty list rather than null, so this
            // branch never makes onDataLoaded finish the activity.
            return data != null ? (List) data : new ArrayList<>();
        }

        List<MediaItem> result = new ArrayList<>();
        Cursor cursor = null;
        String dir = "";
        // Each listed output type maps to its own output folder; the folder becomes a path prefix
        // in the LIKE filter below.
        if (outputType == 8) {
            dir = MediaUtils.getCutDir(1);
        } else if (outputType == 10) {
            dir = MediaUtils.getMergeDir(1);
        } else if (outputType == 11) {
            dir = MediaUtils.getAudioMixDir();
        } else if (outputType == 1) {
            dir = MediaUtils.getVideoToAudioDir();
        } else if (outputType == 9) {
            dir = MediaUtils.getConvertDir(1);
        } else if (outputType == 12) {
            dir = MediaUtils.getAudioSpeedDir();
        } else if (outputType == 13) {
            dir = MediaUtils.getVolumeBoosterDir();
        }
        // The cursor reads below use fixed indexes into this array: 0 id, 2 path, 3 duration, 4
        // artist, 5 album, 6 album id, 7 to 10 the type flags, 11 size, 12 MIME type. Reordering
        // it breaks them.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.IS_RINGTONE,
                MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DATE_MODIFIED
        };
        // The trailing % turns the folder into a prefix match on the file path.
        String[] args = new String[]{dir + "%"};
        try {
            // From Android R the limit goes in as a Bundle query argument; older releases get it
            // appended to the sort clause instead. Both return the newest rows first, at most
            // count of them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle bundle = new Bundle();
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Video.Media.DATA + " LIKE ?");
                bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
                bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Video.Media.DATE_ADDED + " DESC");
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, count);
                cursor = PlatformCompat.query(getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, bundle);
            } else {
                cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " LIKE ?", args, MediaStore.Video.Media.DATE_ADDED + " DESC LIMIT " + count);
            }
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    int duration = cursor.getInt(3);
                    long size = cursor.getLong(11);
                    // skip entries that are both very short and very small
                    if (duration >= 100 || size >= 3000) {
                        String dataPath = cursor.getString(2);
                        if (dataPath == null) {
                            continue;
                        }
                        File file = new File(dataPath);
                        // Rows whose file is no longer on disk are skipped, as are rows with no
                        // path.
                        if (!file.exists()) {
                            continue;
                        }
                        String extension = AppUtils.getFileExtension(dataPath, false);
                        // Only rows whose file extension MediaUtils accepts as audio become items.
                        if (MediaUtils.isAudioExtension(extension)) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.mediaStoreId = cursor.getInt(0);
                            mediaItem.dataPath = dataPath;
                            mediaItem.title = AppUtils.getFileName(dataPath, false);
                            mediaItem.size = size;
                            mediaItem.duration = duration;
                            mediaItem.mediaType = 1;
                            mediaItem.mimeType = cursor.getString(12);
                            mediaItem.spell = MediaUtils.toPinyinInitials(mediaItem.title);
                            mediaItem.extension = extension;
                            mediaItem.folder = d_2.m(dataPath);
                            mediaItem.artist = cursor.getString(4);
                            mediaItem.album = cursor.getString(5);
                            mediaItem.albumId = cursor.getLong(6);
                            // A stored duration of zero or less is re-read from the file. If it is
                            // still zero or less, the item is dropped, even though it passed the
                            // size check above.
                            if (duration <= 0) {
                                duration = MediaUtils.readDuration(mediaItem);
                            }
                            if (duration <= 0) {
                                continue;
                            }
                            mediaItem.duration = duration;
                            boolean isRingtone = cursor.getInt(7) == 1;
                            boolean isNotification = cursor.getInt(8) == 1;
                            boolean isAlarm = cursor.getInt(9) == 1;
                            boolean isMusic = cursor.getInt(10) == 1;
                            // Checked in this order, so a row with several flags set gets the
                            // first matching value; with no flag set, audioType keeps its default.
                            if (isRingtone) {
                                mediaItem.audioType = 8;
                            } else if (isNotification) {
                                mediaItem.audioType = 4;
                            } else if (isAlarm) {
                                mediaItem.audioType = 2;
                            } else if (isMusic) {
                                mediaItem.audioType = 1;
                            }
                            mediaItem.outputType = outputType;
                            mediaItem.state = 0;
                            // The item date comes from the file's modification time, not from the
                            // MediaStore columns.
                            mediaItem.date = file.lastModified();
                            result.add(mediaItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the query or the reads discards rows already collected, so the
            // caller sees an empty list instead of a partial one. The cursor is still closed in
            // finally.
            result = new ArrayList<>();
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return result;
    }

    @Override
    public final void onDataLoaded(Object old, Object data) {
        // A null result closes the screen; the loaders above return empty lists rather than null.
        if (data == null) {
            finish();
            return;
        }
        List result = (List) data;
        // Example: with 5 prepared items, a loaded list of 3 is ignored and the prepared list
        // stays on screen; a list of 5 or more replaces it.
        if (!AppUtils.isCollectionEmpty(originMediaItems) && result.size() < originMediaItems.size()) {
            return;
        }
        this.resultItems = result;
        AudioItemAdapter adapter = this.adapter;
        adapter.source = result;
        ((MultiAudioPreviewActivity) adapter.activity).adapter.notifyDataSetChanged();
        this.adapter.setSelectedItem(PlaybackManager.getInstance().getMediaItem());
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        PlaybackManager manager = PlaybackManager.getInstance();
        AudioItemAdapter adapter = this.adapter;
        MediaItem item = manager.getMediaItem();
        // Reads the player's stopped field and passes it, with the new playing state, in the
        // payload, so only that row's controls are redrawn.
        boolean prepared = manager.player.stopped;
        if (AppUtils.getSize((List) adapter.source) > 0) {
            int index = ((List) adapter.source).indexOf(item);
            if (index != -1) {
                adapter.notifyItemChanged(index, new ItemPayload(true, prepared, isPlaying));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        AndroidUtil.end(this);
    }

    @Override
    public final void onDestroy() {
        // Playback is stopped before the listener is removed. Otherwise the last state changes can
        // no longer reach this activity's rows.
        PlaybackManager.getInstance().stop();
        PlaybackManager.getInstance().removeListener(this);
        ExecutorFactory.io().execute(new ActivityTask(this, 1));
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback does not continue while the activity is paused.
        PlaybackManager.getInstance().pause();
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // toolbarLayout is set only in initView, so an event arriving before the view exists is
        // ignored.
        if (toolbarLayout != null) {
            runTask(new RefreshNavigationTask(this, 14));
        }
    }
}
