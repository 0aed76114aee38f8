/*
 * Lets the user pick a volume boost for the audio items already selected in the shared
 * EventBus.getInstance().selectedItems list, and previews it through the shared PlaybackManager.
 * onPreCreate closes the screen when that list is empty; otherwise initView copies the list into
 * the audio adapter, builds the preset grid and registers this activity as a PlaybackManager
 * listener. loadData fills volumePresets and onDataLoaded puts them into the grid adapter. The
 * seek bar sets volumeRatio, which is multiplied by the current item's own volume and pushed to
 * the player. Playback callbacks keep one highlighted row (adapter.mode) in sync, and onDestroy
 * unregisters the listener and releases the manager.
 */
package com.prisario.videoconvert.activity;

import app.feedback.RefreshNavigationTask;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import media.model.ItemPlayProgressEvent;
import media.model.ItemPayload;

import com.prisario.convert.view.SpeedSeekBar;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.GridSpacingItemDecoration;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.convert.ui.DispatchRunnable2;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.PreviewAdapter;

import app.videoselect.AudioItemAdapter;

import app.common.AppBootstrap;
import app.common.MediaItemListener;

import app.speed.SpeedSeekBarListener;

import app.playback.PlaybackManager;

import app.audio.util.EventBus;

import player.VideoPlayer;

import event.VipChangeEvent;

import config.AppConfig;

import org.greenrobot.eventbus.Subscribe;

import media.video.to.mp3.convert.R;

public class AudioVolumeBoosterActivity extends BaseActivity
    implements SpeedSeekBarListener, MediaItemListener, View.OnClickListener {

   /**
    * Shared across instances. It is set to true only in the add-item branch of onClick, just
    * before going back, and nothing here clears it.
    */
   public static final AtomicBoolean pendingAddItem = new AtomicBoolean(false);

   public View saveButton;
   public TranslucentBarLinearLayout rootLayout;
   public RecyclerView audioListView;
   public RecyclerView preVolumeListView;
   public SpeedSeekBar volumeSeekBar;
   public AppCompatTextView volumeText;
   public PreviewAdapter preVolumeAdapter;
   public AudioItemAdapter audioAdapter;

   /**
    * Boost as a fraction, set to progress / 100 by the seek bar. For example, progress 150 gives
    * 1.5, and an item volume of 0.8 then gives a player volume of 1.2.
    */
   public float volumeRatio = 1.0F;
   /**
    * Percent values whose indices match the positions in the preset grid, so an index found here
    * doubles as the adapter's selectedPosition.
    */
   public final ArrayList volumePresets = new ArrayList();

   @Override
   public final void beforeSetContentView() {
   }

   @Override
   public final void initView(View root, Bundle savedInstanceState) {
      AppUtils.adjustHeightToStatusBar(root.findViewById(R.attr.space));

      Toolbar toolbar = (Toolbar) root.findViewById(R.attr.toolbar);
      setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(new androidx.appcompat.app.c_2(this, 14));

      TranslucentBarLinearLayout layout = (TranslucentBarLinearLayout) findViewById(R.attr.parent);
      rootLayout = layout;
      layout.addInsetsListener(new PaddingInsetsListener(this, 9));
      rootLayout.setNavigationBarColor(getStatusBarColor());

      volumeSeekBar = (SpeedSeekBar) findViewById(R.attr.volume_seekBar);
      volumeSeekBar.setOnSeekBarChangeListener(this);

      volumeText = (AppCompatTextView) findViewById(R.attr.tv_volume);
      saveButton = findViewById(R.attr.save);

      View saveButtonView = saveButton;
      saveButtonView.setOnClickListener(this);
      saveButtonView.setBackground(
          AppUtils.createRippleRect(
              AppUtils.dpToPx(this, 20.0F), getResources().getColor(R.color.theme_color), 872415231));

      audioListView = (RecyclerView) findViewById(R.attr.audio_list);
      AudioItemAdapter adapter = new AudioItemAdapter();
      ArrayList audioList = new ArrayList();
      // The adapter keeps this list object, so the addAll below fills the adapter directly. mode
      // -1 means no row is marked as the playing one.
      adapter.items = audioList;
      adapter.mode = -1;
      adapter.type = 2;
      adapter.activity = this;
      audioAdapter = adapter;

      // The selection is copied element by element into the adapter's own ArrayList, so later
      // changes to the shared list do not reorder these rows.
      ArrayList sharedList = (ArrayList) EventBus.getInstance().selectedItems;
      if (sharedList != null && !sharedList.isEmpty()) {
         audioList.clear();
         audioList.addAll(sharedList);
         adapter.notifyDataSetChanged();
      }

      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      audioListView.setLayoutManager(layoutManager);

      RecyclerView listView = audioListView;
      // No item animator, so the frequent partial updates sent by the playback callbacks redraw
      // rows without animation.
      listView.setItemAnimator(null);
      listView.setAdapter(audioAdapter);

      preVolumeListView = (RecyclerView) findViewById(R.attr.pre_volume_list);
      PreviewAdapter previewAdapter = new PreviewAdapter();
      previewAdapter.items = new ArrayList();
      previewAdapter.selectedPosition = 0;
      preVolumeAdapter = previewAdapter;
      previewAdapter.activity = this;

      // Four columns, so the eight presets fill two rows.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
      preVolumeListView.setLayoutManager(gridLayoutManager);

      int spacing = AppUtils.dpToPx(this, 24.0F);
      int verticalSpacing = AppUtils.dpToPx(this, 4.0F);
      GridSpacingItemDecoration decoration = new GridSpacingItemDecoration();
      decoration.spanCount = 4;
      decoration.spacing = spacing;
      decoration.verticalSpacing = verticalSpacing;
      preVolumeListView.addItemDecoration(decoration);
      preVolumeListView.setAdapter(preVolumeAdapter);

      startLoad(null);

      // Marks the row and applies the volume for whatever item is already loaded, and only then
      // subscribes to further changes.
      onMediaItemChanged(PlaybackManager.getInstance().getMediaItem());
      PlaybackManager.getInstance().addListener(this);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.activity_volume_booster_layout;
   }

   @Override
   public final boolean onPreCreate(Bundle savedInstanceState) {
      ArrayList items = (ArrayList) EventBus.getInstance().selectedItems;
      if (items != null && items.size() != 0) {
         super.onPreCreate(savedInstanceState);
         return false;
      } else {
         finish();
         return true;
      }
   }

   @Override
   public final Object loadData(Object input) {
      // Clearing first means repeated loads still leave exactly eight ascending percentages, from
      // 0 to 200.
      volumePresets.clear();
      volumePresets.add(0);
      volumePresets.add(30);
      volumePresets.add(60);
      volumePresets.add(100);
      volumePresets.add(125);
      volumePresets.add(150);
      volumePresets.add(175);
      volumePresets.add(200);
      return volumePresets;
   }

   @Override
   public final void onPlaybackError(int errorCode) {
   }

   @Override
   public final void onPlaybackComplete() {
   }

   @Override
   public final void onDataLoaded(Object input, Object output) {
      PreviewAdapter adapter = preVolumeAdapter;
      ArrayList presets = volumePresets;
      // When the preset list is null the grid is left unchanged.
      if (presets == null) {
         adapter.getClass();
      } else {
         ArrayList items = (ArrayList) adapter.items;
         items.clear();
         items.addAll(presets);
         // Highlights the preset equal to the current volume ratio, or none when no preset matches.
         adapter.selectedPosition = presets.indexOf(Math.round(volumeRatio * 100.0F));
         adapter.notifyDataSetChanged();
      }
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
   public final void onPlayingChanged(boolean isPlaying) {
      // If the current item is in the list, its row gets the live stopped/playing state; otherwise
      // the previously marked row is reset to idle.
      AudioItemAdapter adapter = audioAdapter;
      MediaItem currentItem = PlaybackManager.getInstance().getMediaItem();
      boolean stopped = PlaybackManager.getInstance().player.stopped;

      ArrayList items = adapter.items;
      if (AppUtils.sizeOf(items) > 0) {
         int index = items.indexOf(currentItem);
         if (index != -1) {
            adapter.notifyItemChanged(index, new ItemPayload(true, stopped, isPlaying));
         } else {
            int mode = adapter.mode;
            if (mode != -1) {
               adapter.notifyItemChanged(mode, new ItemPayload(false, true, false));
            }
         }
      }
   }

   @Override
   public final void onSpeedSeekStart(SpeedSeekBar seekBar) {
   }

   @Override
   public final void onBackPressed() {
      super.onBackPressed();
      // The shared player is released only after the default back handling has run.
      PlaybackManager.getInstance().release();
   }

   @Override
   public void onClick(View view) {
      // Clicks are ignored whenever AppUtils.isClickAllowed() returns false.
      if (!AppUtils.isClickAllowed()) {
         return;
      }
      int id = view.getId();
      if (id == R.attr.main_add_item) {
         // Ten items is the cap: at the cap a toast is shown and the screen stays open.
         if (AppUtils.sizeOf((ArrayList) EventBus.getInstance().selectedItems) == 10) {
            String message = getResources().getString(R.string.vta_select_file_limit_tip, Integer.valueOf(10));
            AppUtils.showToast(this, 1, message);
            return;
         }
         pendingAddItem.set(true);
         onBackPressed();
      } else if (id == R.attr.save) {
         // Saving goes through AppBootstrap.showInterstitial with a DispatchRunnable2 bound to
         // this activity.
         AppBootstrap.showInterstitial(this, new DispatchRunnable2(this, 0));
      }
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_add_activity, menu);
      View actionView = menu.findItem(R.attr.menu_add).getActionView();
      // The add button is inside the menu item's action view, so its click is wired here and
      // handled by the main_add_item branch of onClick.
      actionView.findViewById(R.attr.main_add_item).setOnClickListener(this);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // Stops listening first, then releases and resets the shared manager.
      PlaybackManager.getInstance().removeListener(this);
      PlaybackManager.getInstance().release();
      PlaybackManager.getInstance().reset();
   }

   @Override
   public final void onStop() {
      super.onStop();
      // Pauses playback whenever the screen stops being visible.
      PlaybackManager.getInstance().pause();
   }

   @Subscribe
   public void onVipChanged(VipChangeEvent event) {
      // Events that arrive before initView has set rootLayout are ignored.
      if (rootLayout != null) {
         runTask(new RefreshNavigationTask(this, 11));
      }
   }

   @Override
   public final void onSpeedProgressChanged(int progress, boolean fromUser) {
      volumeText.setText(progress + "%");
      // A linear search for an exact preset. For example, progress 125 gives index 4 and
      // highlights that cell, while 110 matches nothing and leaves -1, so no cell is highlighted.
      int index = -1;
      int i = 0;
      while (true) {
         ArrayList presets = volumePresets;
         if (i >= presets.size()) {
            break;
         }
         if (((Integer) presets.get(i)) == progress) {
            index = i;
            break;
         }
         i++;
      }
      PreviewAdapter adapter = preVolumeAdapter;
      adapter.selectedPosition = index;
      adapter.notifyDataSetChanged();
      volumeRatio = progress / 100.0F;

      MediaItem currentItem = PlaybackManager.getInstance().getMediaItem();
      PlaybackManager pm = PlaybackManager.getInstance();
      // The boost is applied on top of the item's own volume instead of replacing it.
      float volume = volumeRatio * currentItem.volume;
      pm.player.setVolume(volume);
   }

   @Override
   public final void onMediaItemChanged(MediaItem mediaItem) {
      AudioItemAdapter adapter = audioAdapter;
      // Resets the old row first, so at most one row shows as playing.
      int currentMode = adapter.mode;
      if (currentMode != -1) {
         adapter.notifyItemChanged(currentMode, new ItemPayload(false, true, false));
      }
      ArrayList items = adapter.items;
      if (AppUtils.sizeOf(items) > 0) {
         // The new index is -1 when the item is not in the list. With an empty list, mode keeps
         // its previous value.
         adapter.mode = items.indexOf(mediaItem);
      }
      currentMode = adapter.mode;
      if (currentMode != -1) {
         PlaybackManager pm = PlaybackManager.getInstance();
         VideoPlayer player = pm.player;
         boolean stopped = player.stopped;
         boolean playing = player.isPlaying();
         adapter.notifyItemChanged(adapter.mode, new ItemPayload(true, stopped, playing));
      }

      PlaybackManager pm = PlaybackManager.getInstance();
      // Reapplies the current boost, because each item carries its own base volume.
      float volume = volumeRatio * mediaItem.volume;
      pm.player.setVolume(volume);
   }

   @Override
   public final void onProgressChanged2(int currentPosition, int totalDuration) {
      AudioItemAdapter adapter = audioAdapter;
      MediaItem currentItem = PlaybackManager.getInstance().getMediaItem();
      // The callback's arguments are not used; both values are read again from the player, and the
      // payload receives getPosition() first and getCurrentPosition() second.
      int currentPos = PlaybackManager.getInstance().player.getCurrentPosition();
      int position = PlaybackManager.getInstance().player.getPosition();
      ArrayList items = adapter.items;
      if (AppUtils.sizeOf(items) > 0) {
         int index = items.indexOf(currentItem);
         if (index != -1) {
            adapter.notifyItemChanged(index, new ItemPlayProgressEvent(position, currentPos));
         }
      }
   }
}
