/*
 * Applies one chosen output format and bitrate to a batch of videos that are to be converted to
 * audio. initView reads the source items from ObjectCache under "sourceList", and onNewIntent
 * reads them again. loadData pairs each item with a VtaEntity, reusing an earlier entity whose
 * input path matches. onDataLoaded stores the items, reapplies the current choice through
 * updateEntities and keeps one copy of the entities as a baseline. The two ParamSelectViews report
 * to onItemClick, which turns the chosen label into bitrateValue and customBitrate before every
 * entity is rewritten. On back the entities are compared with the baseline, and the user is asked
 * before changes are lost.
 */
package com.prisario.videoconvert.activity;

import app.feedback.RefreshNavigationTask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.editor.GetAudioInfo;
import app.audio.util.AudioFormatUtil;
import app.audio.util.MediaUtils;
import app.common.AppBootstrap;
import app.convert.ui.MediaListAdapter2;
import app.convert.ui.ConvertAllTask;
import event.DeleteEvent;
import event.RenameEvent;
import event.VtaUpdateEvent;
import app.util.AppUtils;
import app.util.ObjectCache;
import app.audio.util.SelectedItems;
import app.convert.ui.PaddingInsetsListener;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.libUtil.FfmpegUtil;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.prisario.videoconvert.view.ParamSelectView;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import event.VipChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import media.video.to.mp3.convert.R;

public class VideoToAudioMultiEditorActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public MediaListAdapter2 adapter;
    public RecyclerView recyclerView;
    public ParamSelectView formatSelectView;
    public ParamSelectView bitrateSelectView;
    /**
     * Index i here matches index i in entities; onResult relies on this when it removes an item.
     */
    public List mediaItems;
    public ArrayList<VtaEntity> entities;
    /**
     * Copied once, after the first non-empty load; onBackPressed compares the current entities
     * against it.
     */
    public ArrayList<VtaEntity> originalEntities;
    public boolean originalSaved;
    /**
     * "Auto(Fast)" means each entity keeps its source audio format when one is known.
     * updateEntities and onItemClick compare against this same literal, so they must stay
     * identical.
     */
    public String selectedFormat = "Auto(Fast)";
    /**
     * Label of the first bitrate choice; applyBitrateLabel maps it to a bitrateValue of -1.
     */
    public final String copyLabel = "Copy(Fast)";
    public final String defaultBitrate = "128";
    /**
     * -1 keeps each source's own bitrate in updateEntities; any other value is a kb/s figure or a
     * bitrate derived from a VBR quality label.
     */
    public float bitrateValue = -1;
    /**
     * True only when the chosen bitrate label is one of the VBR labels.
     */
    public boolean customBitrate;
    public TranslucentBarLinearLayout translucentLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_multi_video__to_audio_edit;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.attr.custom_toolbar_layout)).initToolbar(this, getString(R.string.vta));
        translucentLayout = findViewById(R.attr.parent);
        translucentLayout.addInsetsListener(new PaddingInsetsListener(this, 23));
        recyclerView = findViewById(R.attr.recycler);
        findViewById(R.attr.vta_convert_btn).setOnClickListener(this);
        formatSelectView = view.findViewById(R.attr.formate_select_view);
        formatSelectView.activity = this;
        formatSelectView.setOnItemClickListener(this);
        // The Auto label is placed at index 0 ahead of the placeholders and index 0 is selected,
        // which matches the initial selectedFormat.
        formatSelectView.selectItem(0, AudioFormatUtil.prepend(AudioFormatUtil.placeholders, selectedFormat));
        formatSelectView.setTextAllCaps(false);

        bitrateSelectView = view.findViewById(R.attr.bitrate_select_view);
        bitrateSelectView.activity = this;
        bitrateSelectView.setOnItemClickListener(this);
        bitrateSelectView.setUnit("kb/s");
        // Position 0, the copy label, is shown without the kb/s unit.
        bitrateSelectView.setNotUnitPosition(0);
        bitrateSelectView.setTextAllCaps(false);
        bitrateSelectView.setFullLabels(AudioFormatUtil.vbrLabels);
        bitrateSelectView.setShowCbrLabel(true);
        // The copy label sits at index 0 and is selected, which matches the initial bitrateValue
        // of -1.
        bitrateSelectView.selectItem(0, AudioFormatUtil.prepend(AudioFormatUtil.bitrates, copyLabel));

        entities = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MediaListAdapter2(this, 1);
        recyclerView.setAdapter(adapter);
        startLoad((List) ObjectCache.get("sourceList", true));
        // Called directly so the navigation refresh also runs once at start, not only when a VIP
        // event arrives.
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onResult(Object result) {
        if (result instanceof DeleteEvent) {
            MediaItem item = ((DeleteEvent) result).item;
            // The position is taken before the item is removed, so the same index removes the
            // paired entity and is reported to the adapter. When no items remain, the screen
            // closes.
            int position = mediaItems.indexOf(item);
            entities.remove(position);
            mediaItems.remove(item);
            adapter.notifyItemRemoved(position);
            SelectedItems.getInstance().removeItem(item);
            if (AppUtils.isCollectionEmpty(mediaItems)) {
                finish();
                return;
            }
        }
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.default_dialog_color);
    }

    @Override
    public final Object loadData(Object params) {
        List list = (List) params;
        // A null parameter loads nothing and returns the current items; if there are none yet,
        // onDataLoaded receives null and closes the screen.
        if (list == null) {
            return mediaItems;
        }
        // On the first load one new entity is made per item. Later loads rebuild the list in the
        // new item order and reuse an earlier entity whose inputUrl equals the path, ignoring
        // case, so edits made to each item survive. Example: old entities for A and B with a new
        // list of B, A, C reuse B and A and create C.
        if (AppUtils.isCollectionEmpty(entities)) {
            ArrayList<VtaEntity> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                MediaItem item = (MediaItem) list.get(i);
                String path = item.dataPath;
                FfmpegUtil.checkExistAudio(path);
                VtaEntity entity = createEntity(item);
                tempList.add(entity);
            }
            entities = tempList;
        } else {
            // The old entities are copied aside so the list can be cleared and refilled. Each
            // reused entity leaves the spare list, so a second copy of the same path gets a fresh
            // entity.
            ArrayList<VtaEntity> spareList = new ArrayList<>(entities.size());
            spareList.addAll(entities);
            entities.clear();
            for (int j = 0; j < list.size(); j++) {
                MediaItem item = (MediaItem) list.get(j);
                String path = item.dataPath;
                FfmpegUtil.checkExistAudio(path);
                VtaEntity newEntity = null;
                if (!TextUtils.isEmpty(path) && !AppUtils.isCollectionEmpty(spareList)) {
                    for (int k = 0; k < spareList.size(); k++) {
                        VtaEntity entity = spareList.get(k);
                        if (path.equalsIgnoreCase(entity.inputUrl)) {
                            newEntity = entity;
                            spareList.remove(entity);
                            break;
                        }
                    }
                }
                if (newEntity != null) {
                    entities.add(newEntity);
                } else {
                    entities.add(createEntity(item));
                }
            }
        }
        return list;
    }

    @Override
    public final void onDataLoaded(Object params, Object data) {
        if (data == null) {
            finish();
            return;
        }
        mediaItems = (List) data;
        // Reused entities are also rewritten with the current format, bitrate and output name.
        updateEntities(entities);
        adapter.notifyDataSetChanged();
        // The baseline is taken only once, after updateEntities, so the defaults applied at load
        // count as unchanged. Items added later make the sizes differ, and back then asks before
        // leaving.
        if (!originalSaved && !AppUtils.isCollectionEmpty(entities)) {
            originalEntities = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                originalEntities.add(VtaEntity.copyOf(entities.get(i)));
            }
            originalSaved = true;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both select views report here; the view id tells which one was used.
        if (view.getId() == R.attr.formate_select_view) {
            selectedFormat = formatSelectView.getCurSelectParams();
            String bitrateLabel;
            // Format position 0 is Auto: the bitrate list gets the copy label in front, and index
            // 0 is selected and shown without a unit. Any other format selects the entry equal to
            // "128" and shows units on every entry (-1).
            if (position == 0) {
                bitrateSelectView.setNotUnitPosition(0);
                bitrateSelectView.selectItem(0, AudioFormatUtil.getValuesWithValue(selectedFormat, copyLabel));
                bitrateLabel = AudioFormatUtil.getValuesWithValue(selectedFormat, copyLabel)[0];
            } else {
                bitrateSelectView.setNotUnitPosition(-1);
                bitrateSelectView.selectItem(AudioFormatUtil.indexOfValue(selectedFormat, defaultBitrate), AudioFormatUtil.getValuesFor(selectedFormat));
                // The label is read from the same array and index that were just selected, so
                // applyBitrateLabel sees what the user sees.
                bitrateLabel = AudioFormatUtil.getValuesFor(selectedFormat)[AudioFormatUtil.indexOfValue(selectedFormat, defaultBitrate)];
            }
            applyBitrateLabel(bitrateLabel);
            updateEntities(entities);
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.attr.bitrate_select_view) {
            // Under Auto the bitrate list has the copy label prepended, so the position must be
            // resolved against the same array that is shown.
            String bitrateLabel = "Auto(Fast)".equals(selectedFormat) ? AudioFormatUtil.getValuesWithValue(selectedFormat, copyLabel)[position] : AudioFormatUtil.getValuesFor(selectedFormat)[position];
            applyBitrateLabel(bitrateLabel);
            updateEntities(entities);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.attr.tv_add) {
            // The test checks for exactly 10 items; at that count the limit toast is shown and the
            // picker is not opened.
            if (AppUtils.sizeOf(mediaItems) == 10) {
                AppUtils.showToast(this, 1, getResources().getString(R.string.vta_select_file_limit_tip, 10));
            } else {
                final Intent intent = new Intent(this, SelectVideoActivity.class);
                intent.putExtra("output", 1);
                intent.putExtra("isModify", true);
                startActivity(intent);
            }
        } else if (id == R.attr.vta_convert_btn) {
            AppBootstrap.showInterstitial(this, new ConvertAllTask(this, 1));
        }
    }

    /**
     * Maps a bitrate label to the numbers used by updateEntities. The copy label gives -1 and no
     * VBR. A VBR label gives qualityToBitrate's value with customBitrate set to true. Any other
     * label must parse as a float, so "192" becomes 192.0; a label that is not a number throws
     * NumberFormatException.
     */
    public final void applyBitrateLabel(String bitrateLabel) {
        if (copyLabel.equals(bitrateLabel)) {
            bitrateValue = -1;
            customBitrate = false;
        } else if (AudioFormatUtil.vbrLabels.containsKey(bitrateLabel)) {
            customBitrate = true;
            bitrateValue = AudioFormatUtil.qualityToBitrate(bitrateLabel);
        } else {
            customBitrate = false;
            bitrateValue = Float.parseFloat(bitrateLabel);
        }
    }

    /**
     * Starts from the defaults and fills in the format, the trim range and both paths, with the
     * output path made unique through getUniquePath. updateEntities later sets outputFormat and
     * outputUrl again.
     */
    public final VtaEntity createEntity(MediaItem mediaItem) {
        VtaEntity entity = VtaEntity.createDefault();
        entity.outputFormat = selectedFormat;
        entity.title = AppUtils.getFileName(mediaItem.dataPath, false);
        entity.startTime = mediaItem.trimStart;
        entity.endTime = mediaItem.getDisplayDuration();
        String origin = mediaItem.dataPath;
        String outputName = MediaUtils.buildVtaFileName(entity.title, entity.outputFormat);
        String remarkPath = MediaUtils.getUniquePath(outputName, null);
        entity.outputUrl = remarkPath;
        entity.inputUrl = origin;
        return entity;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        MenuItem item = menu.findItem(R.attr.menu_add);
        // The add button sits in the menu item's action view, so its click reaches onClick through
        // the tv_add id and not through onOptionsItemSelected.
        TextView tvAdd = item.getActionView().findViewById(R.attr.tv_add);
        tvAdd.setText(getResources().getString(R.string.vta_add) + "+");
        tvAdd.setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void afterRename(RenameEvent event) {
        // Only the first item with the old path is renamed; the entities are left unchanged.
        String oldPath = event.path;
        for (MediaItem mediaItem : (List<MediaItem>) mediaItems) {
            if (TextUtils.equals(oldPath, mediaItem.dataPath)) {
                mediaItem.dataPath = event.item.dataPath;
                mediaItem.title = event.item.title;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void EventUpdateVtaData(VtaUpdateEvent event) {
        // Copies the edited fields from the event's entity into the first entity with the same
        // inputUrl. The existing object is kept, so its position in entities stays valid. When
        // nothing matches, the list is only redrawn.
        VtaEntity newEntity = event.entity;
        for (VtaEntity vtaEntity : entities) {
            if (!TextUtils.equals(vtaEntity.inputUrl, newEntity.inputUrl)) {
                continue;
            }
            vtaEntity.frequency = newEntity.frequency;
            vtaEntity.channel = newEntity.channel;
            vtaEntity.bitrate = newEntity.bitrate;
            vtaEntity.vbr = newEntity.vbr;
            vtaEntity.outputFormat = newEntity.outputFormat;
            vtaEntity.speed = newEntity.speed;
            vtaEntity.volume = newEntity.volume;
            vtaEntity.fadeIn = newEntity.fadeIn;
            vtaEntity.fadeOut = newEntity.fadeOut;
            vtaEntity.setUnmuted(newEntity.isUnmuted());
            vtaEntity.outputUrl = newEntity.outputUrl;
            vtaEntity.inputUrl = newEntity.inputUrl;
            vtaEntity.normalized = newEntity.normalized;
            vtaEntity.startTime = newEntity.startTime;
            vtaEntity.endTime = newEntity.endTime;
            vtaEntity.sampleOffset = newEntity.sampleOffset;
            vtaEntity.sampleCount = newEntity.sampleCount;
            vtaEntity.fast = newEntity.fast;
            vtaEntity.title = newEntity.title;
            break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from the cache, so the new list goes through loadData's reuse branch and earlier
        // per-item edits are kept.
        startLoad((List) ObjectCache.get("sourceList", true));
    }

    // Leaves the screen without the unsaved-changes check.
    public static void callSuperOnBackPressed(VideoToAudioMultiEditorActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // Without a baseline there is nothing to compare against, so the screen simply closes.
        if (!originalSaved || originalEntities == null || entities == null) {
            super.onBackPressed();
            return;
        }
        boolean changed;
        // Different counts mean items were added or removed. Otherwise entities are compared in
        // pairs by index, so reordered items with different inputUrls count as changed. outputUrl,
        // fast, normalized, sampleOffset, sampleCount and the unmuted flag are not compared.
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (originalEntities.size() != entities.size()) {
            changed = true;
        } else {
            changed = false;
            for (int i = 0; i < entities.size(); i++) {
                VtaEntity originEntity = originalEntities.get(i);
                VtaEntity currEntity = entities.get(i);
                if (originEntity == null || currEntity == null) {
                    if (originEntity != currEntity) {
                        changed = true;
                    }
                } else {
                    if (originEntity.frequency != currEntity.frequency ||
                            Float.compare(originEntity.bitrate, currEntity.bitrate) != 0 ||
                            originEntity.vbr != currEntity.vbr ||
                            Float.compare(originEntity.speed, currEntity.speed) != 0 ||
                            Float.compare(originEntity.volume, currEntity.volume) != 0 ||
                            Float.compare(originEntity.fadeIn, currEntity.fadeIn) != 0 ||
                            Float.compare(originEntity.fadeOut, currEntity.fadeOut) != 0 ||
                            originEntity.startTime != currEntity.startTime ||
                            originEntity.endTime != currEntity.endTime ||
                            !TextUtils.equals(originEntity.channel, currEntity.channel) ||
                            !TextUtils.equals(originEntity.outputFormat, currEntity.outputFormat) ||
                            !TextUtils.equals(originEntity.title, currEntity.title) ||
                            !TextUtils.equals(originEntity.inputUrl, currEntity.inputUrl)) {
                        changed = true;
                    }
                }
                if (changed) {
                    break;
                }
            }
        }
        if (changed) {
            // When something changed, the user is shown the unsaved-changes dialog, which carries
            // a ConvertAllTask in mode 0.
            MediaUtils.showQuitScanDialog(this, R.string.audio_unsaved_exit_tip, new ConvertAllTask(this, 0));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Under Auto each entity takes the source audio format reported by getMediafileAudioInfo, or
     * "MP3" when there is no info or the format is "no". A bitrateValue of -1 keeps the source
     * bitrate and sets fast when source audio exists; otherwise it uses 128 and turns fast off.
     * Any chosen bitrate turns fast off. Example: an AAC source at 96 under Auto with the copy
     * label gives AAC, 96 and fast; choosing 192 gives 192 and no fast.
     */
    public final void updateEntities(ArrayList<VtaEntity> lists) {
        for (int i = 0; i < lists.size(); i++) {
            VtaEntity entity = lists.get(i);
            CommonTaskHandle.getInstance();
            GetAudioInfo audioInfo = CommonTaskHandle.getMediafileAudioInfo(entity.inputUrl);
            if ("Auto(Fast)".equals(selectedFormat)) {
                if (audioInfo != null && !"no".equals(audioInfo.audioformat)) {
                    entity.outputFormat = audioInfo.audioformat;
                } else {
                    entity.outputFormat = "MP3";
                }
            } else {
                entity.outputFormat = selectedFormat;
            }
            if (bitrateValue == -1) {
                entity.vbr = false;
                if (audioInfo != null && !"no".equals(audioInfo.audioformat)) {
                    entity.bitrate = audioInfo.audioBitrate;
                    entity.fast = true;
                } else {
                    entity.bitrate = Float.parseFloat(defaultBitrate);
                    entity.fast = false;
                }
            } else {
                entity.fast = false;
                entity.bitrate = bitrateValue;
                entity.vbr = customBitrate;
            }
            entity.outputUrl = MediaUtils.buildVtaFileName(entity.title, entity.outputFormat);
            // This tests selectedFormat rather than each entity's resolved format. When isAmr
            // accepts it, the channel and frequency are forced to Mono and 8000.
            if (AudioFormatUtil.isAmr(selectedFormat)) {
                entity.channel = "Mono";
                entity.frequency = 8000;
            }
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set the layout are ignored.
        if (translucentLayout != null) {
            runTask(new RefreshNavigationTask(this, 25));
        }
    }

    /**
     * Lets the static helper reach the base back handling and skip this class's override.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
