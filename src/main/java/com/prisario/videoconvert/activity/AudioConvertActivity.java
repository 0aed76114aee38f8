/*
 * An activity that shows the media items picked elsewhere, which sit in the EventBus singleton's
 * selectedItems, and lets the user choose an output format, bitrate and sample rate for converting
 * them to audio. Three spinners write their choices into outputType, bitrate and sampleRate
 * through onItemClick. Conversion callbacks drive the progress bar and toasts. Player callbacks
 * from PlaybackManager update single adapter rows with payloads instead of rebinding the whole
 * list. The activity registers with PlaybackManager in initView and unregisters in onDestroy.
 * onPause and onBackPressed release the player.
 */
package com.prisario.videoconvert.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.MediaListListener;

import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.manager.s_2;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.CustomSpinner;
import com.prisario.videoconvert.view.MessageProgressBar;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;
import com.prisario.videoconvert.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.common.AppBootstrap;
import app.common.EmptyViewController;
import app.common.MediaItemListener;

import config.AppConfig;

import app.audio.util.EventBus;

import event.VipChangeEvent;

import app.feedback.RefreshNavigationTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.to.mp3.convert.R;

import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;

import app.playback.PlaybackManager;

import player.VideoPlayer;

import selection.SpinnerPopup;

import app.audio.task.TaskRunnable;

import app.convert.ui.AudioItemAdapter;
import app.convert.ui.PaddingInsetsListener;

import app.util.AppUtils;

/**
 * Lists the shared media items for audio conversion and shows transcode progress and playback
 * state per row. It opens only when EventBus.getInstance().selectedItems is non-empty.
 */
public class AudioConvertActivity extends BaseActivity implements MediaItemListener, View.OnClickListener, MediaListListener, AdapterView.OnItemClickListener {
    public Toolbar toolbar;
    public TranslucentBarLinearLayout translucentBar;
    public TextView convertView;
    public MessageProgressBar progressBar;
    public MusicRecyclerView recyclerView;
    /**
     * Holds the items list and selectedPosition that the playback callbacks read to find which row
     * to update.
     */
    public AudioItemAdapter adapter;
    public s_2 paramPopup;
    public EmptyViewController emptyController;

    /**
     * Zero serves two purposes: it is the empty-size test in onPreCreate and the base offset for
     * the spinners' starting selections.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Row order matters, because onItemClick maps position 0 (MP3) to outputType 2, 1 (WAV) to 1,
     * 2 (AAC) to 3 and 3 (FLAC) to 4.
     */
    public final String[] formats = new String[]{"MP3", "WAV", "AAC", "FLAC"};
    public final String[] bitrates = new String[]{"320 kb/s", "256 kb/s", "192 kb/s", "160 kb/s", "128 kb/s", "96 kb/s", "64 kb/s", "32 kb/s"};
    public final String[] sampleRates = new String[]{"48000Hz", "44100Hz", "32000Hz", "22050Hz", "16000HZ", "11025Hz", "8000Hz"};

    /**
     * Starting values match the spinners' initial rows: outputType 2 is what format position 0
     * sets, 192000 is what bitrate position 2 sets, and 44100 is what sample-rate position 1 sets.
     */
    public int outputType = 2;
    public int bitrate = 192000;
    public int sampleRate = 44100;

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // If nothing is selected, the activity finishes and returns true without calling super.
        // Otherwise super runs and false is returned.
        ArrayList<MediaItem> mediaItems = EventBus.getInstance().selectedItems;
        if (mediaItems == null || mediaItems.size() == DEFAULT_INDEX) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        //toolbar相关
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_search_clear);
        toolbar.setTitle(R.string.main_tab_converter);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 5));
        translucentBar = findViewById(R.attr.parent);
        translucentBar.addInsetsListener(new PaddingInsetsListener(this, 0));
        translucentBar.setNavigationBarColor(getStatusBarColor());
        convertView = findViewById(R.attr.convert_view);
        int color = getResources().getColor(R.color.theme_color);
        convertView.setBackground(AppUtils.createRippleRect(AppUtils.dpToPx(this, 20f), color, 0x33FFFFFF));
        convertView.setOnClickListener(this);
        progressBar = findViewById(R.attr.loading);
        recyclerView = findViewById(R.attr.recyclerview);
        adapter = new AudioItemAdapter(this, getLayoutInflater());
        // With no item animator, the frequent payload updates for progress and play state redraw a
        // row in place rather than running a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The empty view is inflated from the ViewStub and is used by onResult to show or hide the
        // empty state.
        emptyController = new EmptyViewController(recyclerView, (ViewStub) view.findViewById(R.attr.layout_list_empty));
        emptyController.emptyImageRes = R.drawable.ringtone_empty;
        emptyController.emptyText = getString(R.string.music_null);
        CustomSpinner formatSelect = findViewById(R.attr.format_select_sp);
        formatSelect.setEntries(formats);
        formatSelect.setOnItemClickListener(this);
        CustomSpinner bitrateSelect = findViewById(R.attr.bitrate_select_sp);
        bitrateSelect.setEntries(bitrates);
        // Position 2 matches the starting bitrate of 192000.
        bitrateSelect.setSelection(DEFAULT_INDEX + 2);
        bitrateSelect.setOnItemClickListener(this);
        CustomSpinner simpleRateSelect = findViewById(R.attr.simplerate_select_sp);
        simpleRateSelect.setEntries(sampleRates);
        // Position 1 matches the starting sample rate of 44100.
        simpleRateSelect.setSelection(DEFAULT_INDEX + 1);
        simpleRateSelect.setOnItemClickListener(this);
        //添加播放器监听
        PlaybackManager.getInstance().addListener(this);
        paramPopup = new s_2(2);
        paramPopup.e(this);
        paramPopup.k((ArrayList) EventBus.getInstance().selectedItems);
        // Calling the handler directly runs the navigation refresh once at startup. By this point
        // translucentBar is assigned, so the guard passes.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_convert;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.default_dialog_color);
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // The event can arrive through the subscriber before initView has assigned translucentBar,
        // and the null check skips the refresh in that case.
        if (translucentBar != null) {
            runTask(new RefreshNavigationTask(this, 2));
        }
    }

    /**
     * Only SpinnerPopup results are handled. For example, a popup with count 3 puts "3" into the
     * title string. If the adapter list then has zero items, the empty view is shown and the
     * activity finishes.
     */
    @Override
    public final void onResult(Object object) {
        if (object instanceof SpinnerPopup) {
            SpinnerPopup popup = (SpinnerPopup) object;
            toolbar.setTitle(getString(R.string.convert_select_file, String.valueOf(popup.count)));
            adapter.notifyDataSetChanged();
            int size = AppUtils.sizeOf((ArrayList<MediaItem>) adapter.items);
            if (size == 0) {
                emptyController.showEmpty();
                finish();
            } else {
                emptyController.hideEmpty();
            }
        }
    }

    @Override
    public final void onItemAdded(MediaItem mediaItem) {
        // Shows the bar at 0 percent for the file that has just entered transcoding. The percent
        // sign is appended after the formatted string.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        progressBar.setMessage(getString(R.string.transcode_progress, mediaItem.getFileName(), 0) + "%");
    }

    @Override
    public final void onProgress(int progress) {

    }

    @Override
    public final void onPlaybackError(int errorCode) {
    }

    @Override
    public final void onItemInserted(int progress, MediaItem mediaItem) {
        // Rewrites the same message with the reported progress value. It assumes onItemAdded has
        // already made the bar visible.
        progressBar.setMessage(getString(R.string.transcode_progress, mediaItem.getFileName(), progress) + "%");
    }

    @Override
    public final void onItemsAdded(ArrayList newItems) {
        // Hides the bar and hands the resulting list to EventBus.setMediaItems.
        progressBar.setVisibility(View.GONE);
        EventBus.getInstance().setMediaItems(newItems);
    }

    @Override
    public final void onDataChanged() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onItemRemoved(MediaItem mediaItem) {
        // The bar is hidden first, so a failure never leaves it spinning. A null item falls back
        // to the generic error toast.
        progressBar.setVisibility(View.GONE);
        if (mediaItem != null) {
            AppUtils.showToast(this, Toast.LENGTH_SHORT, getString(R.string.transcode_failed, mediaItem.getFileName()));
        } else {
            AppUtils.showShortToast(this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.attr.convert_view) {
            // Conversion starts only when AppUtils.isClickAllowed() returns true and the flag in
            // paramPopup.b is false; the task runs through the interstitial call.
            if (AppUtils.isClickAllowed() && !((AtomicBoolean) paramPopup.b).get()) {
                AppBootstrap.showInterstitial(AudioConvertActivity.this, new TaskRunnable(this, 27));
            }
        }
    }

    @Override
    public final void onPause() {
        // Volume is reset to 1.0 before release, so the next user of the shared player starts at
        // full volume. Playback stops whenever the activity leaves the foreground.
        super.onPause();
        PlaybackManager.getInstance().player.applyVolume(1.0f);
        PlaybackManager.getInstance().release();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Any restore through this overload finishes the activity instead of rebuilding the list.
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        finish();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Releases the shared player after the back navigation runs, just as onPause does.
        PlaybackManager.getInstance().release();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance().removeListener(this);
    }

    /**
     * Moves the highlight to the new row. For example, if row 1 was selected and the new item is
     * at index 4, row 1 gets the payload (false, true, false) and row 4 gets (true,
     * player.stopped, player.isPlaying()).
     */
    @Override
    public final void onMediaItemChanged(MediaItem mediaItem) {
        int previousPosition = adapter.selectedPosition;
        if (previousPosition != -1) {
            adapter.notifyItemChanged(previousPosition, new ItemPayload(false, true, false));
        }
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) adapter.items;
        if (AppUtils.sizeOf(items) > 0) {
            // indexOf matches by equals and yields -1 when the item is not in the list, which
            // skips the second update.
            adapter.selectedPosition = items.indexOf(mediaItem);
        }
        if (adapter.selectedPosition != -1) {
            VideoPlayer player = PlaybackManager.getInstance().player;
            adapter.notifyItemChanged(adapter.selectedPosition, new ItemPayload(true, player.stopped, player.isPlaying()));
        }
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaItem mediaItem = manager.getMediaItem();
        boolean paused = manager.player.stopped;
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) adapter.items;
        if (AppUtils.sizeOf(items) > 0) {
            int index = items.indexOf(mediaItem);
            if (index != -1) {
                adapter.notifyItemChanged(index, new ItemPayload(true, paused, isPlaying));
            }
        }
    }

    @Override
    public final void onProgressChanged2(int duration, int playedDuration) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaItem mediaItem = manager.getMediaItem();
        VideoPlayer player = manager.player;
        int playDuration = player.getDurationMs();
        int playPosition = player.getCurrentPosition();
        ArrayList<MediaItem> items = (ArrayList<MediaItem>) adapter.items;
        if (AppUtils.sizeOf(items) > 0) {
            int index = items.indexOf(mediaItem);
            if (index != -1) {
                // The payload carries position first and duration second, so a row can update its
                // progress without a full rebind.
                adapter.notifyItemChanged(index, new ItemPlayProgressEvent(playPosition, playDuration));
            }
        }
    }

    @Override
    public final void onPlaybackComplete() {

    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view.getId() == R.attr.format_select_sp) {
            // The mapping is not in list order. For example, picking WAV at position 1 sets
            // outputType to 1, while MP3 at position 0 sets 2.
            switch (position) {
                case 0:
                    outputType = 2;
                    break;
                case 1:
                    outputType = 1;
                    break;
                case 2:
                    outputType = 3;
                    break;
                case 3:
                    outputType = 4;
                    break;
            }
        } else if (view.getId() == R.attr.bitrate_select_sp) {
            // Each position sets the bitrate its row shows.
            switch (position) {
                case 0:
                    bitrate = 320000;
                    break;
                case 1:
                    bitrate = 256000;
                    break;
                case 2:
                    bitrate = 192000;
                    break;
                case 3:
                    bitrate = 160000;
                    break;
                case 4:
                    bitrate = 128000;
                    break;
                case 5:
                    bitrate = 96000;
                    break;
                case 6:
                    bitrate = 64000;
                    break;
                case 7:
                    bitrate = 32000;
                    break;
            }
        } else if (view.getId() == R.attr.simplerate_select_sp) {
            // Each position sets the rate its row shows.
            switch (position) {
                case 0:
                    sampleRate = 48000;
                    break;
                case 1:
                    sampleRate = 44100;
                    break;
                case 2:
                    sampleRate = 32000;
                    break;
                case 3:
                    sampleRate = 22050;
                    break;
                case 4:
                    sampleRate = 16000;
                    break;
                case 5:
                    sampleRate = 11025;
                    break;
                case 6:
                    sampleRate = 8000;
                    break;
            }
        }

    }
}
