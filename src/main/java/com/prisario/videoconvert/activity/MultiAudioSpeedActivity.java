/*
 * Lets the user pick one playback speed for a batch of selected audio files, previews it live
 * through the shared PlaybackManager, and builds one conversion entity per file at that speed.
 * Speed is held as a percentage, so 100 means 1.0x. It is kept in step across a seek bar whose
 * progress is speed minus 50, a text field showing values such as "1.5X", step buttons and five
 * preset buttons. onPreCreate finishes early when EventBus.getInstance().selectedItems is empty,
 * initView may start a background ManagerTask over those items, and loadData turns them into
 * VtaEntity objects that onDataLoaded stores. Playback callbacks find the current item in the
 * adapter list and refresh only that row with a payload.
 */
package com.prisario.videoconvert.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.audio.ManagerTask;
import app.audio.MediaListListener;
import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.EventBus;
import app.audio.util.SoftKeyboardListener;
import app.common.AppBootstrap;
import app.common.EmptyViewController;
import app.common.MediaItemListener;
import config.AppConfig;
import app.convert.ui.AudioItemAdapter;
import app.convert.ui.DispatchRunnable2;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.ViewTouchListener;
import app.event.MediaListChangedEvent;
import org.greenrobot.eventbus.Subscribe;
import app.feedback.RefreshNavigationTask;
import app.playback.PlaybackManager;
import app.speed.SpeedSeekBarListener;
import app.player.CompatUtils;
import app.util.AppUtils;
import event.VipChangeEvent;

import com.bumptech.glide.manager.s_2;
import com.prisario.convert.view.SpeedSeekBar;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.prisario.videoconvert.view.MessageProgressBar;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;
import com.prisario.videoconvert.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import media.model.ItemPayload;
import media.model.ItemPlayProgressEvent;
import media.video.to.mp3.convert.R;

import player.VideoPlayer;

public class MultiAudioSpeedActivity extends BaseActivity implements MediaItemListener, SpeedSeekBarListener,
        View.OnFocusChangeListener, View.OnClickListener, MediaListListener, SoftKeyboardListener {

    public static final int DEFAULT_INDEX = 0;

    public MusicRecyclerView recyclerView;
    public AudioItemAdapter adapter;
    public s_2 mediaLoader;
    public MessageProgressBar progressBar;
    public EmptyViewController emptyViewHelper;
    public TranslucentBarLinearLayout translucentLayout;
    public KeyboardLayoutListener viewController;

    public SpeedSeekBar speedSeekBar;
    public EditText speedEditText;
    public ImageView speedEditIcon;
    /**
     * Cleared when editing starts and set back to true each time an edited value is committed or
     * the field loses focus.
     */
    public boolean textUpdatable = true;
    /**
     * Mirrors the text field's focus and is set in onFocusChange; onClick reads it to choose
     * between starting an edit and committing one.
     */
    public boolean isEditing;
    /**
     * Speed as a percentage of normal, kept between 50 and 400 by the step buttons and the parser.
     * Players get speed / 100 and the seek bar gets speed - 50, so the default 100 sets progress
     * 50 and a player rate of 1.0.
     */
    public float speed = 100;
    /**
     * Entities built by loadData and stored by onDataLoaded; the adapter lists the MediaItems, not
     * these.
     */
    public ArrayList<VtaEntity> items = new ArrayList<>();

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_speed_layout;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.adaptNotch(this);
        CustomToolbarLayout toolbarLayout = findViewById(R.attr.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.block_audio_speed));
        translucentLayout = findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 13));
        translucentLayout.setNavigationBarColor(getStatusBarColor());
        progressBar = findViewById(R.attr.loading);
        recyclerView = findViewById(R.attr.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(LinearLayoutManager.VERTICAL, false));
        adapter = new AudioItemAdapter(this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyViewHelper = new EmptyViewController(recyclerView, (ViewStub) rootView.findViewById(R.attr.layout_list_empty));
        emptyViewHelper.emptyImageRes = R.drawable.ringtone_empty;
        emptyViewHelper.emptyText = getString(R.string.music_null);

        // Progress 0 maps to speed 50 (0.5x), and each step adds one percent.
        speedSeekBar = rootView.findViewById(R.attr.speed_seekbar);
        speedSeekBar.setSpeedSeekBar(true);
        speedSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setProgress((int) (speed - 50));
        int colorMain = getResources().getColor(R.color.theme_color);
        // Semi-transparent white used as the track colour behind the theme-coloured progress.
        int colorSecond = 0x4dffffff;
        int radius = AppUtils.dpToPx(this, 4F);

        speedSeekBar.setProgressDrawable(AppUtils.createProgressDrawable(colorSecond, colorMain, radius));
        speedSeekBar.setThumbOverlayColor(ColorStateList.valueOf(colorMain));

        speedEditText = rootView.findViewById(R.attr.tv_curr_sp);
        speedEditText.setText(formatSpeed(speed));
        speedEditText.setOnTouchListener(new ViewTouchListener(this, 2));
        speedEditText.setOnFocusChangeListener(this);

        speedEditIcon = rootView.findViewById(R.attr.image_speed_edit);
        speedEditIcon.setOnClickListener(this);
        rootView.findViewById(R.attr.image_speed_add).setOnClickListener(this);
        rootView.findViewById(R.attr.image_speed_sub).setOnClickListener(this);
        rootView.findViewById(R.attr.image_speed_reset).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed1).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed2).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed3).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed4).setOnClickListener(this);
        rootView.findViewById(R.attr.tv_speed5).setOnClickListener(this);

        PlaybackManager.getInstance().addListener(this);
        mediaLoader = new s_2(2);
        mediaLoader.e(this);
        // The list is shared through the EventBus singleton; onPreCreate has already finished the
        // activity when it is empty.
        ArrayList<MediaItem> selectedItems = EventBus.getInstance().selectedItems;
        // process the selected items in the background, only once
        if (!selectedItems.isEmpty() && !((AtomicBoolean) mediaLoader.b).getAndSet(true)) {
            mediaLoader.c = false;
            CompatUtils.getIoExecutor().execute(new ManagerTask(mediaLoader, selectedItems, 1));
        }
        viewController = new KeyboardLayoutListener(rootView, this);
        viewController.attach();
        // Called once directly with a fresh event so the navigation refresh runs at start-up,
        // before any VipChangeEvent arrives.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        // With no selected files there is nothing to process, so the activity finishes and returns
        // true instead of running the base pre-create step.
        if (AppUtils.isCollectionEmpty(EventBus.getInstance().selectedItems)) {
            finish();
            return true;
        }
        super.onPreCreate(savedInstanceState);
        return false;
    }

    /**
     * Divides the percentage by 100 and adds "X", so 150 becomes "1.5X" and 100 becomes "1.0X".
     */
    public final String formatSpeed(float s) {
        return s / 100.0f + "X";
    }


    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.default_dialog_color);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_merge, menu);
        // Reuses the merge menu's action view and relabels its text as save; its click is routed
        // to onClick under the tv_add id.
        TextView tvSave = menu.findItem(R.attr.menu_add).getActionView().findViewById(R.attr.tv_add);
        tvSave.setText(R.string.vt_save);
        tvSave.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    // UI listener
    @Override
    public final void onSpeedSeekStart(SpeedSeekBar speedSeekBar) {
        // Called when dragging starts; the progress is read again so that speed, player rate and
        // text match the thumb before any move.
        speed = speedSeekBar.getProgress() + 50;
        PlaybackManager.getInstance().setSpeed(speed / 100);
        speedEditText.setText(formatSpeed(speed));
        invalidateOptionsMenu();
    }

    @Override
    public final void onSpeedProgressChanged(int progress, boolean fromUser) {
        // Only touches by the user are applied here. setSpeed moves the bar itself, and it has
        // already updated speed, player and text.
        if (fromUser) {
            speed = progress + 50;
            PlaybackManager.getInstance().setSpeed(speed / 100);
            speedEditText.setText(formatSpeed(speed));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.attr.tv_add) {// click the tv of save
            AppBootstrap.showInterstitial(MultiAudioSpeedActivity.this, new DispatchRunnable2(MultiAudioSpeedActivity.this, 3));
        } else if (id == R.attr.image_speed_edit) {// speed edit
            // First tap requests focus, which runs onFocusChange(true) and swaps the text to a
            // plain decimal for typing. The second tap, while the icon shows "done", parses and
            // commits the entry.
            if (!isEditing) {
                textUpdatable = false;
                speedEditText.requestFocus(speedEditText.getText().length());
                AppUtils.showKeyboardDelayed(speedEditText, this);
            } else {
                AppUtils.hideKeyboard(speedEditText, this);
                // Parsing updates the speed field as a side effect, so the player rate and seek
                // bar below are set from the parsed value.
                String text = parseSpeedText(speedEditText.getText().toString());
                speedEditText.setText(text);
                speedEditText.clearFocus();
                PlaybackManager.getInstance().setSpeed(speed / 100);
                speedSeekBar.setProgress((int) (speed - 50));
                textUpdatable = true;
            }
        } else if (id == R.attr.image_speed_reset) {// reset
            setSpeed(100);
        } else if (id == R.attr.image_speed_add) {// speed add
            // The value is truncated to a whole percent before stepping, so 126 becomes 131. Going
            // up from 398 gives 403, which is clamped to 400.
            speed = (float) ((int) (speed + 5f));
            speed = speed > 400 ? 400 : speed;
            setSpeed(speed);
        } else if (id == R.attr.image_speed_sub) {// speed sub
            // Going down from 52 gives 47, which is clamped to 50, the slowest speed.
            speed = (float) ((int) (speed - 5f));
            speed = speed < 50 ? 50 : speed;
            setSpeed(speed);
        } else if (id == R.attr.tv_speed1) {
            setSpeed(50);
        } else if (id == R.attr.tv_speed2) {
            setSpeed(100);
        } else if (id == R.attr.tv_speed3) {
            setSpeed(200);
        } else if (id == R.attr.tv_speed4) {
            setSpeed(300);
        } else if (id == R.attr.tv_speed5) {
            setSpeed(400);
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (speedEditIcon != null) {
            speedEditIcon.setImageResource(hasFocus ? R.drawable.vector_done : R.drawable.vector_speed_edit);
        }
        // Full-screen and navigation flags are switched while typing, and the normal navigation
        // setting is restored when focus leaves.
        AppUtils.setFullScreen(this, hasFocus);
        MediaUtils.setHideNavigation(this, hasFocus ? false : AppConfig.fullScreen);
        if (hasFocus) {
            // Shows the bare factor without "X" for editing, for example 125 becomes "1.25", with
            // the cursor placed at the end.
            float speedFloat = speed / 100;
            speedEditText.setText(speedFloat + "");
            speedEditText.setSelection(speedEditText.getText().length());
        }
        invalidateOptionsMenu();
        // Set after invalidateOptionsMenu, so isEditing still holds the old state when that call
        // returns.
        isEditing = hasFocus;
        if (!hasFocus) {
            textUpdatable = true;
            // an out-of-range value keeps the current speed
            String text = parseSpeedText("1000");
            speedEditText.setText(text);
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops this screen's playback callbacks and resets the shared manager, since it outlives
        // the activity.
        PlaybackManager.getInstance().removeListener(this);
        PlaybackManager.getInstance().reset();
        if (viewController != null) {
            viewController.detach();
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Puts the shared player back to normal speed before releasing it.
        PlaybackManager.getInstance().setSpeed(1f);
        PlaybackManager.getInstance().release();
    }

    @Override
    public final Object loadData(Object option) {
        // Builds one VtaEntity per selected item. Each takes the current speed as a factor (150
        // gives 1.5), the item's trimStart as start and its duration as end.
        ArrayList<VtaEntity> results = new ArrayList<>();
        ArrayList<MediaItem> items = EventBus.getInstance().selectedItems;
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            String audioPath = item.dataPath;
            VtaEntity entity = VtaEntity.createDefault();
            entity.speed = speed / 100;
            entity.startTime = item.trimStart;
            entity.endTime = item.duration;
            // Items with an originalData value are named after that file, keeping the extension
            // from dataPath. Other items are named from dataPath alone.
            String outPutPath = TextUtils.isEmpty(item.originalData) ? MediaUtils.buildAudioSpeedFile(audioPath) : MediaUtils.buildAudioSpeedFile(AppUtils.getFileName(item.originalData, false) + AppUtils.getFileExtension(item.dataPath, true));
            entity.inputUrl = audioPath;
            entity.outputUrl = outPutPath;
            results.add(entity);
        }
        return results;
    }

    @Override
    public final void onItemRemoved(MediaItem item) {
        // Hides the progress overlay, then reports the failing file by name, or a generic error
        // when no item is given.
        progressBar.setVisibility(View.GONE);
        if (item != null) {
            AppUtils.showToast(this, 0, getString(R.string.transcode_failed, item.getFileName()));
        } else {
            AppUtils.showShortToast(this, R.string.transcode_unknown_error);
        }
    }

    @Override
    public final void onItemAdded(MediaItem item) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setShowMessage(true);
        // Starts the progress message at 0 percent; onItemInserted updates the percentage later.
        progressBar.setMessage(getString(R.string.transcode_progress, item.getFileName(), 0) + '%');
    }

    @Override
    public final void onItemsAdded(ArrayList list) {
        progressBar.setVisibility(View.GONE);
        // The new list replaces the shared selection, and startLoad rebuilds the entities from it.
        EventBus.getInstance().setMediaItems(list);
        startLoad(null);
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent vipChangeEvent) {
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(MultiAudioSpeedActivity.this, 15));
        }
    }

    @Override
    public final void onDataLoaded(Object event, Object data) {
        this.items = (ArrayList<VtaEntity>) data;
        // The adapter shows the shared MediaItem list, while the built entities are kept in items.
        adapter.items = EventBus.getInstance().selectedItems;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemInserted(int progress, MediaItem item) {
        progressBar.setMessage(getString(R.string.transcode_progress, item.getFileName(), progress) + '%');
    }

    @Override
    public final void onDataChanged() {

    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        // The old row is refreshed first with a payload whose first flag is false. The new row
        // gets a true flag plus the player's prepared and playing states.
        int previousPosition = adapter.selectedPosition;
        if (previousPosition != -1) {
            adapter.notifyItemChanged(previousPosition, new ItemPayload(false, true, false));
        }
        // With an empty adapter list the search is skipped and selectedPosition keeps its old
        // value.
        if (AppUtils.sizeOf((ArrayList) adapter.items) > 0) {
            adapter.selectedPosition = ((ArrayList) adapter.items).indexOf(item);
        }
        if (adapter.selectedPosition != -1) {
            VideoPlayer player = PlaybackManager.getInstance().player;
            adapter.notifyItemChanged(adapter.selectedPosition, new ItemPayload(true, player.prepared, player.isPlaying()));
        }
    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaItem item = manager.getMediaItem();
        boolean prepared = manager.player.prepared;
        // Rows whose item is not in the adapter list give index -1 and are left unchanged.
        if (AppUtils.sizeOf((ArrayList) adapter.items) > 0) {
            int index = ((ArrayList) adapter.items).indexOf(item);
            if (index != -1) {
                adapter.notifyItemChanged(index, new ItemPayload(true, prepared, playing));
            }
        }
    }

    @Override
    public final void onProgressChanged2(int progress, int duration) {
        // Both parameters are ignored. Position and duration are read from the shared player at
        // the time of the call.
        PlaybackManager manager = PlaybackManager.getInstance();
        MediaItem item = manager.getMediaItem();
        VideoPlayer player = manager.player;
        int totalDuration = player.getDurationMs();
        int position = player.getCurrentPosition();
        if (AppUtils.sizeOf((ArrayList) adapter.items) > 0) {
            int index = ((ArrayList) adapter.items).indexOf(item);
            if (index != -1) {
                adapter.notifyItemChanged(index, new ItemPlayProgressEvent(position, totalDuration));
            }
        }
    }

    @Override
    public final void onPlaybackError(int code) {
    }

    @Override
    public final void onPlaybackComplete() {
    }

    @Override
    public final void onResult(Object event) {
        // After the list changes, the entities are rebuilt. When the list is empty, the activity
        // shows the empty view and finishes.
        if (event instanceof MediaListChangedEvent) {
            adapter.notifyDataSetChanged();
            startLoad(null);
            if (AppUtils.sizeOf((ArrayList) adapter.items) == 0) {
                emptyViewHelper.showEmpty();
                finish();
            } else {
                emptyViewHelper.hideEmpty();
            }
        }
    }


    /**
     * Accepts either "1.25X" or "1.25"; text that is null, empty or not a number returns the
     * current speed unchanged. Values from 0.5 to 4 are rounded to two decimals with the US
     * pattern, so 1.257 gives 126. Values below 0.5 set 50, and values above 4 or with "X"
     * anywhere but the end leave speed as it is.
     */
    public final String parseSpeedText(String text) {
        if (text == null || text.isEmpty()) {
            return formatSpeed(speed);
        }
        if (text.contains("X")) {
            if (text.endsWith("X")) {
                float speedFloat;
                try {
                    speedFloat = Float.valueOf(text.substring(0, text.length() - 1));
                } catch (NumberFormatException e) {
                    return formatSpeed(speed);
                }
                if (speedFloat <= 4 && speedFloat >= 0.50) {
                    // The US locale makes the formatter write a dot as the decimal separator,
                    // which Double.valueOf can parse.
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                    decimalFormat.applyPattern("#.00");
                    // Casting through float before int absorbs binary error, so 0.57 gives 100 *
                    // 0.57 = 56.99999999999999, which becomes 57.0 as a float and then 57, not 56.
                    speed = (int) (float) (100 * Double.valueOf(decimalFormat.format(speedFloat)));
                } else if (speedFloat < 0.50) {
                    speed = 50;
                }
            }
        } else {
            float speedFloat;
            try {
                speedFloat = Float.valueOf(text);
            } catch (NumberFormatException e) {
                return formatSpeed(speed);
            }
            if (speedFloat <= 4 && speedFloat >= 0.50) {
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
                decimalFormat.applyPattern("#.00");
                speed = (int) (float) (100 * Double.valueOf(decimalFormat.format(speedFloat)));
            } else if (speedFloat < 0.50) {
                speed = 50;
            }
        }
        return formatSpeed(speed);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While typing, some system UI flags are cleared again whenever window focus returns.
        if (isEditing) {
            MediaUtils.clearSystemUiFlags(this, 2);
        }
    }

    @Override
    public final void onSoftKeyboardChanged(boolean visible) {
        // Hiding the keyboard commits the typed value the same way the done icon does. This covers
        // dismissing it with the back key.
        if (!visible) {
            String text = parseSpeedText(speedEditText.getText().toString());
            speedEditText.setText(text);
            speedEditText.clearFocus();
            PlaybackManager.getInstance().setSpeed(speed / 100);
            speedSeekBar.setProgress((int) (speed - 50));
            textUpdatable = true;
            if (AppConfig.fullScreen) {
                MediaUtils.addSystemUiFlags(this, 4866);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen restores full volume and releases the shared player. onBackPressed
        // also resets its speed to 1.
        PlaybackManager.getInstance().player.applyVolume(1f);
        PlaybackManager.getInstance().release();
    }

    /**
     * Only speed is clamped by its callers; the presets pass values from 50 to 400, and the seek
     * bar then gets 0 to 350.
     */
    public final void setSpeed(float speed) {
        this.speed = speed;
        PlaybackManager.getInstance().setSpeed(this.speed / 100);
        speedSeekBar.setProgress((int) (this.speed - 50));
        speedEditText.setText(formatSpeed(this.speed));
    }
}
