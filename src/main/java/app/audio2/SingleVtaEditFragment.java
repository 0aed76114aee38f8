/*
 * Edit screen for turning one media item into audio. initViews reads the item and an optional
 * existing VtaEntity from the arguments and probes the file's audio info. It then preselects the
 * output format and bitrate, labelling the source format "(Original)" and the source bitrate
 * "(Copy)". Picks in onItemClick rewrite vtaEntity and enable the quality, volume and fade buttons
 * only when the choice is not a plain copy. Those buttons open dialogs or the cut panel, and the
 * convert button sends a ConvertRequestEvent to the activity. The fragment registers with
 * PlayerBridge in initViews and unregisters in onDestroyView.
 */
package app.audio2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.audio.util.AudioFormatUtil;
import app.audio.util.MediaUtils;
import org.greenrobot.eventbus.Subscribe;
import app.common.EventBusFragment;
import app.common.MediaItemListener;
import app.common.PlaybackHandler;
import app.dialog2.FadeSettingDialog2;
import app.dialog2.RenameDialog;
import app.dialog2.VideoTrimVolumeDialog;
import app.dialog2.VtaQualityDialog;
import event.ConvertRequestEvent;
import event.MediaInfoEvent;
import app.convert.ui.QualityChangedEvent;
import event.StopEvent;
import app.playback.PlayerBridge;
import text.ColorInterpolator;
import app.util.AppUtils;

import com.prisario.editor.GetAudioInfo;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;
import player.VideoPlayer;
import com.prisario.videoconvert.view.ParamSelectView;

import java.util.ArrayList;

import media.model.IndexHolder;
import media.video.to.mp3.convert.R;

public class SingleVtaEditFragment extends EventBusFragment implements View.OnClickListener, MediaItemListener, AdapterView.OnItemClickListener {

    public FrameLayout cutButton;
    public FrameLayout renameButton;
    public FrameLayout qualityButton;
    public FrameLayout volumeButton;
    public FrameLayout fadeButton;

    /**
     * Read from the "data" argument. onMediaItemChanged replaces it, and MediaInfoEvent results
     * overwrite its trimStart and trimEnd, which the convert button copies into the entity.
     */
    public MediaItem mediaItem;
    /**
     * initViews finishes the activity when this is null, so every later use assumes the probe
     * succeeded.
     */
    public GetAudioInfo audioInfo;

    public ParamSelectView formatSelectView;
    public ParamSelectView bitrateSelectView;
    public FrameLayout cutContainer;

    /**
     * Index into AudioFormatUtil.placeholders. It is compared with the source format to tell copy
     * mode from re-encoding.
     */
    public int formatIndex;
    /**
     * Position in the bitrate list currently shown. In copy mode position 0 is the entry the view
     * labels "(Copy)", and together with the format it decides whether effects are allowed.
     */
    public int bitrateIndex;

    public VtaEntity vtaEntity;
    /**
     * Snapshot of vtaEntity taken by VtaEntity.copyOf once initViews has applied the preselected
     * format and bitrate.
     */
    public VtaEntity originalVtaEntity;

    /**
     * True when the arguments carried "vta_data". It switches the convert button to the save text
     * and keeps the preselected bitrate instead of resetting to the source bitrate.
     */
    public boolean isEditingExisting = false;

    public int startTime;
    public int endTime;
    /**
     * Used only outside copy mode, to find the default entry through indexOfValue.
     */
    public final String defaultBitrate = "128";
    /**
     * True until the first cut click adds VideoCutFragment. Later clicks reuse that fragment
     * instead of replacing it.
     */
    public boolean cutPending = true;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_fragment_single_vta_edit;
    }

    @Override
    public final void onProgress(int p) {

    }

    @Override
    public final void initViews(View view, LayoutInflater inflater) {
        // Presence of "vta_data" alone decides whether this is an edit of an existing entity.
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("data");
            vtaEntity = getArguments().getParcelable("vta_data");
            isEditingExisting = (vtaEntity != null);
        }

        if (vtaEntity == null) {
            vtaEntity = VtaEntity.createDefault();
        }

        CommonTaskHandle.getInstance();
        audioInfo = CommonTaskHandle.getMediafileAudioInfo(mediaItem.dataPath);
        // An unreadable file shows a toast and finishes the activity before any view is looked up
        // or listener set.
        if (audioInfo == null) {
            AppUtils.showShortToast(activity, R.string.invalid_file);
            ((BaseActivity) activity).finish();
            return;
        }

        // title starts as the source file name without its extension. The convert step compares
        // against it to decide on the "Vta_" prefix.
        vtaEntity.title = AppUtils.getFileName(mediaItem.dataPath, false);

        // Registers on both the bridge's listener list and the current player, if one exists.
        // onDestroyView removes both registrations.
        PlayerBridge bridge = PlayerBridge.getInstance();
        ((ArrayList) bridge.listeners).add(this);
        PlaybackHandler player = (VideoPlayer) bridge.player;
        if (player != null) {
            player.addListener(this);
        }
        cutButton = view.findViewById(R.attr.vta_edit_cut);
        cutButton.setOnClickListener(this);
        renameButton = view.findViewById(R.attr.vta_edit_rename);
        renameButton.setOnClickListener(this);
        qualityButton = view.findViewById(R.attr.vta_edit_quality);
        qualityButton.setOnClickListener(this);
        volumeButton = view.findViewById(R.attr.vta_edit_volume);
        volumeButton.setOnClickListener(this);
        fadeButton = view.findViewById(R.attr.vta_edit_fade);
        fadeButton.setOnClickListener(this);
        TextView convertBtn = view.findViewById(R.attr.vta_convert_btn);
        convertBtn.setClipToOutline(true);
        if (isEditingExisting) {
            convertBtn.setText(R.string.vt_save);
        } else {
            convertBtn.setText(R.string.vta_convert);
        }
        convertBtn.setOnClickListener(this);

        cutContainer = view.findViewById(R.attr.fragment_cut);

        formatSelectView = view.findViewById(R.attr.formate_select_view);
        formatSelectView.activity = (BaseActivity) activity;
        formatSelectView.setOnItemClickListener(this);
        formatSelectView.setTextAllCaps(false);
        formatSelectView.setSecondUnit("(Original)");

        // Upper-casing the source format lets it match the placeholder strings.
        String mediaFormat = audioInfo.audioformat.toUpperCase();

        // copyPosition stays -1 when none of the first nine placeholders matches the source
        // format. For example, a match at placeholders[2] gives 2, so that entry is marked
        // "(Original)" and selected.
        int copyPosition = -1;
        for (int i = 0; i < 9; i++) {
            if (TextUtils.equals(mediaFormat, AudioFormatUtil.placeholders[i])) {
                copyPosition = i;
                break;
            }
        }

        formatSelectView.setNeedSecondUnitPosition(copyPosition);
        // With no match, -1 clears the "(Original)" mark and selection falls back to entry 0.
        int selectIndex = Math.max(copyPosition, 0);
        formatIndex = selectIndex;
        formatSelectView.selectItem(selectIndex, AudioFormatUtil.placeholders);

        vtaEntity.outputFormat = AudioFormatUtil.placeholders[selectIndex];

        bitrateSelectView = view.findViewById(R.attr.bitrate_select_view);
        bitrateSelectView.activity = (BaseActivity) activity;
        bitrateSelectView.setOnItemClickListener(this);
        bitrateSelectView.setTextAllCaps(false);
        bitrateSelectView.setUnit("kb/s");
        bitrateSelectView.setSecondUnit("(Copy)");
        bitrateSelectView.setFullLabels(AudioFormatUtil.vbrLabels);
        bitrateSelectView.setShowCbrLabel(true);

        // The loop above checked every index from 0 to 8, so this is true exactly when
        // copyPosition was found.
        boolean isCopyMode = TextUtils.equals(AudioFormatUtil.placeholders[selectIndex], audioInfo.audioformat.toUpperCase());

        if (isCopyMode) {
            // Position 0 gets the "(Copy)" suffix.
            bitrateSelectView.setNeedSecondUnitPosition(0);
            // Two lists are built from the same format. Matching runs over liveValues, while the
            // view shows and applies the entry of bitrateValues at the same index.
            String[] bitrateValues = AudioFormatUtil.getValuesWithValue(vtaEntity.outputFormat, "" + audioInfo.audioBitrate);
            String liveLabel = ColorInterpolator.concat(audioInfo.audioBitrate, "", new StringBuilder());
            String[] liveValues = AudioFormatUtil.getValuesWithValue(vtaEntity.outputFormat, liveLabel);
            // Preselect the entry matching the entity's current bitrate: its VBR label first, else the numeric value
            int selected = -1;
            if (vtaEntity.vbr) {
                int round = Math.round(vtaEntity.bitrate);
                // Rounded bitrate picks the VBR label: 250 gives vbr245, 170 gives vbr190, and 128
                // gives vbr130.
                String vbrLabel = round >= 200 ? "vbr245" : round >= 160 ? "vbr190" : "vbr130";
                for (int i = 0; i < liveValues.length; i++) {
                    if (vbrLabel.equals(liveValues[i])) {
                        selected = i;
                        break;
                    }
                }
            }
            // Fallback: scan non-VBR entries for a number within 0.05 of the entity's bitrate.
            // Unparseable entries are skipped, and no match leaves the first entry selected.
            if (selected < 0) {
                selected = 0;
                for (int i = 0; i < liveValues.length; i++) {
                    if (!AudioFormatUtil.vbrLabels.containsKey(liveValues[i])) {
                        try {
                            if (Math.abs(Float.parseFloat(liveValues[i]) - vtaEntity.bitrate) < 0.05F) {
                                selected = i;
                                break;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            bitrateSelectView.selectItem(selected, bitrateValues);
            // An existing entity keeps the preselected entry. A new one leaves setup with the
            // source bitrate as CBR.
            if (isEditingExisting) {
                AudioFormatUtil.applyValue(vtaEntity, bitrateValues[selected]);
                bitrateIndex = selected;
            } else {
                vtaEntity.bitrate = audioInfo.audioBitrate;
                vtaEntity.vbr = false;
            }
        } else {
            // Passing -1 removes the "(Copy)" suffix, because re-encoding has no source bitrate to
            // copy.
            bitrateSelectView.setNeedSecondUnitPosition(-1);
            String[] bitrateValues = AudioFormatUtil.getValuesFor(vtaEntity.outputFormat);
            int idx = AudioFormatUtil.indexOfValue(vtaEntity.outputFormat, defaultBitrate);
            bitrateSelectView.selectItem(idx, bitrateValues);
            AudioFormatUtil.applyValue(vtaEntity, bitrateValues[idx]);
            bitrateIndex = idx;
        }

        // Effects are disabled only for an untouched copy: source format with bitrate entry 0. Any
        // other bitrate entry, or another format, enables all three buttons.
        boolean enableEffects = (bitrateIndex != 0 || !isCopyMode);
        AppUtils.setSelectedRecursive(qualityButton, enableEffects);
        AppUtils.setSelectedRecursive(volumeButton, enableEffects);
        AppUtils.setSelectedRecursive(fadeButton, enableEffects);

        // Taken last so the snapshot includes the format and bitrate chosen above.
        originalVtaEntity = VtaEntity.copyOf(vtaEntity);
        // startTime and endTime record the item's trim range as it stood at setup.
        startTime = mediaItem.trimStart;
        endTime = mediaItem.getDisplayDuration();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.attr.vta_edit_cut: {
                // The first click adds VideoCutFragment to the fragment_cut container, with the
                // item and showTitle true.
                if (cutPending) {
                    FragmentManager fm = ((BaseActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    VideoCutFragment cutFragment = new VideoCutFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", mediaItem);
                    bundle.putBoolean("showTitle", true);
                    cutFragment.setArguments(bundle);
                    transaction.replace(R.attr.fragment_cut, cutFragment, VideoCutFragment.class.getName());
                    transaction.commitAllowingStateLoss();
                    cutPending = false;
                }
                // A fragment transaction commit is applied later on the main thread, so this block
                // works on a fragment added by an earlier click. It resets that fragment's initial
                // range and time views from its own item.
                Fragment frag = ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.attr.fragment_cut);
                if (frag instanceof VideoCutFragment) {
                    VideoCutFragment cutFragment = (VideoCutFragment) frag;
                    MediaItem cutItem = cutFragment.item;
                    cutFragment.initialStart = cutItem.trimStart;
                    cutFragment.initialEnd = cutItem.getDisplayDuration();
                    // Start range is 0 to end-1000 and end range is start+1000 to duration. For
                    // example, 60000 ms untrimmed gives start 0–59000 and end 1000–60000.
                    VideoCutFragment.updateMinMaxView(cutFragment.minView, 0, cutItem.getDisplayDuration() - 1000);
                    VideoCutFragment.updateMinMaxView(cutFragment.maxView, cutItem.trimStart + 1000, cutItem.duration);
                    cutFragment.minView.setCurTime(cutFragment.item.trimStart);
                    cutFragment.maxView.setCurTime(cutFragment.item.getDisplayDuration());
                }
                // The cut panel is shown on every cut click, whether the fragment was just added
                // or reused.
                cutContainer.setVisibility(View.VISIBLE);
                break;
            }
            case R.attr.vta_edit_rename: {
                RenameDialog dialog = new RenameDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("vtaEntity", vtaEntity);
                dialog.setArguments(bundle);
                dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            }
            case R.attr.vta_edit_quality:
                // isSelected mirrors the enableEffects state set through setSelectedRecursive.
                // When disabled, a toast is shown and the method returns early, so the cut panel
                // is left as it was.
                if (qualityButton.isSelected()) {
                    VtaQualityDialog dialog = new VtaQualityDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", vtaEntity);
                    dialog.setArguments(bundle);
                    dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    AppUtils.showShortToast(activity, R.string.video_cut_cant_click_toast);
                    return;
                }
                break;
            case R.attr.vta_edit_volume:
                if (volumeButton.isSelected()) {
                    VideoTrimVolumeDialog dialog = new VideoTrimVolumeDialog();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", vtaEntity);
                    dialog.setArguments(bundle);
                    dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    AppUtils.showShortToast(activity, R.string.video_cut_cant_click_toast);
                    return;
                }
                break;
            case R.attr.vta_edit_fade:
                if (fadeButton.isSelected()) {
                    FadeSettingDialog2 dialog = new FadeSettingDialog2();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", vtaEntity);
                    dialog.setArguments(bundle);
                    dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                } else {
                    AppUtils.showShortToast(activity, R.string.video_cut_cant_click_toast);
                    return;
                }
                break;
            case R.attr.vta_convert_btn: {
                // The range comes from mediaItem's current trim values, which MediaInfoEvent
                // results from the cut panel keep up to date.
                vtaEntity.startTime = mediaItem.trimStart;
                vtaEntity.endTime = mediaItem.getDisplayDuration();

                String inputPath = mediaItem.dataPath;
                String baseOutPath = MediaUtils.getVideoToAudioDir() + vtaEntity.title + "." + vtaEntity.outputFormat;
                // An unchanged title gets a "Vta_" prefix. For a source file "clip.mp4" and output
                // format X, the base path ends in "Vta_clip.X". A title renamed to "song" gives
                // "song.X".
                if (TextUtils.equals(vtaEntity.title, AppUtils.getFileName(mediaItem.dataPath, false))) {
                    baseOutPath = MediaUtils.getVideoToAudioDir() + "Vta_" + vtaEntity.title + "." + vtaEntity.outputFormat;
                }
                String uniqueOutPath = MediaUtils.getUniquePath(baseOutPath, null);
                vtaEntity.outputUrl = uniqueOutPath;
                vtaEntity.inputUrl = inputPath;
                boolean isOriginalFormat = TextUtils.equals(AudioFormatUtil.placeholders[formatIndex], audioInfo.audioformat.toUpperCase());
                // fast is true only for an untouched stream copy: source format, first bitrate
                // entry and no effects.
                vtaEntity.fast = isOriginalFormat && bitrateIndex == 0 && !vtaEntity.hasEffects();
                ConvertRequestEvent request = new ConvertRequestEvent();
                request.entity = vtaEntity;
                ((BaseActivity) activity).onResult(request);
                break;
            }
        }
        // Every other handled click that reaches here closes the cut panel. The three
        // disabled-effect branches return before this line.
        if (v.getId() != R.attr.vta_edit_cut) {
            cutContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroyView() {
        // Mirrors the registration in initViews, and runs before super.onDestroyView.
        PlayerBridge bridge = PlayerBridge.getInstance();
        ((ArrayList) bridge.listeners).remove(this);
        PlaybackHandler player = (VideoPlayer) bridge.player;
        if (player != null) {
            player.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public final void onMediaItemChanged(MediaItem item) {
        // Replacing the item means a later convert uses the new item's path and trim range.
        this.mediaItem = item;
    }

    @Override
    public final void onPlayingChanged(boolean b) {

    }

    @Override
    public final void onProgressChanged2(int p, int d) {

    }

    @Override
    public final void onPlaybackError(int code) {

    }

    @Override
    public final void onPlaybackComplete() {

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewId = view.getId();
        // Format list. The position indexes AudioFormatUtil.placeholders.
        if (viewId == R.attr.formate_select_view) {
            formatIndex = position;
            String selectedFormat = AudioFormatUtil.placeholders[position];
            vtaEntity.outputFormat = selectedFormat;
            boolean isCopyMode = TextUtils.equals(selectedFormat, audioInfo.audioformat.toUpperCase());
            // Unlike initViews, switching back to the source format always selects entry 0, the
            // "(Copy)" bitrate, without matching the entity's old bitrate.
            if (isCopyMode) {
                bitrateSelectView.setNeedSecondUnitPosition(0);
                String[] bitrateValues = AudioFormatUtil.getValuesWithValue(selectedFormat, "" + audioInfo.audioBitrate);
                bitrateSelectView.selectItem(0, bitrateValues);
                AudioFormatUtil.applyValue(vtaEntity, bitrateValues[0]);
                bitrateIndex = 0;
            } else {
                bitrateSelectView.setNeedSecondUnitPosition(-1);
                String[] bitrateValues = AudioFormatUtil.getValuesFor(selectedFormat);
                int defaultIdx = AudioFormatUtil.indexOfValue(selectedFormat, defaultBitrate);
                bitrateSelectView.selectItem(defaultIdx, bitrateValues);
                AudioFormatUtil.applyValue(vtaEntity, bitrateValues[defaultIdx]);
                bitrateIndex = defaultIdx;
            }
            // AMR formats force mono-style settings: frequency becomes 8000 when the format is
            // exactly "amr", otherwise sampleRates[0], and the channel becomes channelLabels[1].
            if (AudioFormatUtil.isAmr(selectedFormat)) {
                int[] freqSet = TextUtils.equals(vtaEntity.outputFormat, "amr") ? new int[]{8000} : AudioFormatUtil.sampleRates;
                vtaEntity.frequency = TextUtils.equals("amr", vtaEntity.outputFormat) ? freqSet[0] : freqSet[0];
                vtaEntity.channel = AudioFormatUtil.channelLabels[1];
            } else if (AudioFormatUtil.isAmr(lastFormat)) {
                vtaEntity.frequency = 16000;
                vtaEntity.channel = AudioFormatUtil.channelLabels[1];
            }
            // Remembers this pick so the next change can tell whether it is leaving an AMR format.
            lastFormat = selectedFormat;
        } else if (view.getId() == R.attr.bitrate_select_view) {
            bitrateIndex = position;
            String[] vals;
            // Rebuilds the same list the view was given for the current format, copy or not, so
            // the position maps to the value shown.
            if (TextUtils.equals(AudioFormatUtil.placeholders[formatIndex], audioInfo.audioformat.toUpperCase())) {
                vals = AudioFormatUtil.getValuesWithValue(vtaEntity.outputFormat, "" + audioInfo.audioBitrate);
            } else {
                vals = AudioFormatUtil.getValuesFor(vtaEntity.outputFormat);
            }
            AudioFormatUtil.applyValue(vtaEntity, vals[position]);
        }

        // Recomputed after either list changes, using the same rule as initViews.
        boolean isOriginalFmt = TextUtils.equals(AudioFormatUtil.placeholders[formatIndex], audioInfo.audioformat.toUpperCase());
        boolean enableEffects = (bitrateIndex != 0 || !isOriginalFmt);
        AppUtils.setSelectedRecursive(qualityButton, enableEffects);
        AppUtils.setSelectedRecursive(volumeButton, enableEffects);
        AppUtils.setSelectedRecursive(fadeButton, enableEffects);
    }

    /**
     * EventBus delivers the entity edited by a dialog, and it replaces the working entity
     * wholesale.
     */
    @Subscribe
    public void onQualityChanged(QualityChangedEvent e) {
        vtaEntity = e.entity;
    }

    @Override
    public final void onResult(Object result) {
        // StopEvent just closes the cut panel. MediaInfoEvent first copies its start and end into
        // the item's trim range.
        if (result instanceof StopEvent) {
            cutContainer.setVisibility(View.GONE);
        } else if (result instanceof MediaInfoEvent) {
            MediaInfoEvent mie = (MediaInfoEvent) result;
            mediaItem.trimStart = mie.start;
            mediaItem.trimEnd = mie.end;
            cutContainer.setVisibility(View.GONE);
        } else if (result instanceof IndexHolder) {
            // IndexHolder results are forwarded to whatever fragment sits in the cut container.
            // That fragment must be an EventBusFragment or the cast throws.
            EventBusFragment ebf = (EventBusFragment) ((BaseActivity) activity).getSupportFragmentManager().findFragmentById(R.attr.fragment_cut);
            if (ebf != null) {
                ebf.onResult(result);
            }
        }
    }

    /**
     * Null until the first format pick.
     */
    public String lastFormat;

    @Override
    public final void onResume() {
        super.onResume();

        // Reapplies the entity's volume, speed and fade-in and fade-out values to the player
        // bridge whenever the screen resumes, for example after a dialog closes.
        if (vtaEntity != null) {
            PlayerBridge bridge = PlayerBridge.getInstance();
            float volume = vtaEntity.volume;
            VideoPlayer player = (VideoPlayer) bridge.player;
            if (player != null) {
                player.setVolume(volume);
            }
            bridge.setSpeed(vtaEntity.speed);
            bridge.setClipRange(vtaEntity.fadeIn, vtaEntity.fadeOut);
        }
    }
}
