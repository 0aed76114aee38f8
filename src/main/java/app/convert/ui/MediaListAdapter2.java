/*
 * One RecyclerView adapter serving six lists. viewType, fixed at construction, chooses the host
 * type that owner is cast to, the item count, the row layout, the holder class and the binding.
 * Type 0 lists exported files, 1 the multi-editor inputs, 2 the audio tracks of a merge, 3 the
 * aspect ratio choices and 4 the output tabs; any other value lists media folders. owner and
 * viewType must agree, since all three methods cast owner by viewType. Holders keep this adapter
 * and reach the host through its owner field.
 */
package app.convert.ui;

import android.support.v4.media.session.g_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import app.audio2.MediaSetViewHolder;
import app.dialog2.OutputTabDialog;
import app.dialog2.TabViewHolder;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.convert.view.MergeAudioWaveView;
import com.prisario.videoconvert.activity.VideoMultiExportSuccessActivity;
import com.prisario.videoconvert.activity.VideoToAudioMultiEditorActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.player.PlaybackController;
import com.prisario.videoconvert.view.indicate.CustomPagerTitleView;
import convert.controller.MergeOptionsFragment;
import folder.FolderMenuFragment;
import cyridor.AudioItemHolder;
import cyridor.RatioDialog;
import cyridor.RatioHolder;
import cyridor.CyriDorAudioDialog;

import java.util.List;

import media.video.to.mp3.convert.R;

public final class MediaListAdapter2 extends RecyclerView.Adapter {
    /**
     * Fixed for the adapter's life. Unlike RecyclerView's per-position view type, all rows of one
     * adapter share it.
     */
    public final int viewType;
    /**
     * Host object cast according to viewType; holders read it back through their adapter field.
     */
    public final Object owner;

    public MediaListAdapter2(Object obj, int type) {
        this.viewType = type;
        this.owner = obj;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return AppUtils.sizeOf(((VideoMultiExportSuccessActivity) this.owner).cutList);
            case 1:
                return AppUtils.sizeOf(((VideoToAudioMultiEditorActivity) this.owner).mediaItems);
            case 2:
                return AppUtils.sizeOf(((CyriDorAudioDialog) this.owner).getAudioList());
            case 3:
                // Fixed count. Binding indexes RatioDialog.RATIOS and PREVIEW_ICONS by position,
                // so both need at least 12 entries.
                return 12;
            case 4:
                // Fixed count. Binding indexes OutputTabDialog.tabNameIds by position, so it needs
                // at least 15 entries.
                return 15;
            default:
                // Every viewType above 4, or below 0, is treated as the folder list.
                return AppUtils.sizeOf(((FolderMenuFragment) this.owner).mediaSets);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.viewType) {
            case 0:
                MultiExportItemHolder multiExportItemHolder = (MultiExportItemHolder) baseViewHolder;
                multiExportItemHolder.item = (MediaItem) ((VideoMultiExportSuccessActivity) this.owner).cutList.get(i);
                // The thumbnail is decoded at 200 by 200 from the file path. The request uses the
                // application context, so it follows the application's lifetime rather than the
                // activity's.
                RequestBuilder request = Glide.with(((VideoMultiExportSuccessActivity) multiExportItemHolder.host.owner).getApplicationContext()).load(multiExportItemHolder.item.dataPath).override(200, 200);
                request.into(multiExportItemHolder.previewView);
                // Shows the formatted duration followed by the file size in parentheses.
                multiExportItemHolder.sizeView.setText(TimeFormatUtils.formatDuration(multiExportItemHolder.item.duration) + "(" + MediaUtils.formatFileSize(multiExportItemHolder.item.size) + ")");
                multiExportItemHolder.pathView.setText(multiExportItemHolder.item.dataPath);
                return;
            case 1:
                MediaViewHolder mediaViewHolder = (MediaViewHolder) baseViewHolder;
                mediaViewHolder.item = (MediaItem) ((VideoToAudioMultiEditorActivity) this.owner).mediaItems.get(i);
                // mediaItems and entities are read with the same index, so the two lists must keep
                // the same length and order.
                mediaViewHolder.entity = ((VideoToAudioMultiEditorActivity) mediaViewHolder.adapter.owner).entities.get(i);
                g_2.q(mediaViewHolder.thumbView, mediaViewHolder.item.dataPath, R.drawable.vector_video_def);
                mediaViewHolder.titleView.setText(AppUtils.getFileName(mediaViewHolder.item.dataPath, true));
                if (mediaViewHolder.entity.fast) {
                    // Fast mode is marked after the upper-cased format name, for example
                    // "MP3(Fast)".
                    mediaViewHolder.formatView.setText(mediaViewHolder.entity.outputFormat.toUpperCase() + "(Fast)");
                } else {
                    mediaViewHolder.formatView.setText(mediaViewHolder.entity.outputFormat.toUpperCase());
                }
                mediaViewHolder.sizeView.setText(MediaUtils.formatFileSizeDecimal(mediaViewHolder.item.size));
                // Colour and visibility are reset on every bind so a recycled row keeps no other
                // state. The no-audio label is always hidden here.
                mediaViewHolder.titleView.setTextColor(-1);
                // Shows the trimmed length, end minus start, not the file's full duration.
                mediaViewHolder.durationView.setText(TimeFormatUtils.formatDuration(mediaViewHolder.entity.endTime - mediaViewHolder.entity.startTime));
                mediaViewHolder.durationView.setTextColor(((VideoToAudioMultiEditorActivity) mediaViewHolder.adapter.owner).getResources().getColor(R.color.white_30));
                mediaViewHolder.formatView.setVisibility(View.VISIBLE);
                mediaViewHolder.sizeView.setVisibility(View.VISIBLE);
                mediaViewHolder.noAudioView.setVisibility(View.GONE);
                mediaViewHolder.durationView.setVisibility(View.VISIBLE);
                return;
            case 2:
                AudioItemHolder audioItemHolder = (AudioItemHolder) baseViewHolder;
                CyriDorAudioDialog cyriDorAudioDialog = (CyriDorAudioDialog) this.owner;
                List list = cyriDorAudioDialog.getAudioList();
                CyriDorActivity mergeActivity = cyriDorAudioDialog.getMergeActivity();
                // Mode 3 is the fallback when there is no merge activity or fragment. Otherwise
                // the fragment's mode is passed through sanitizeLayout together with its source
                // count.
                int layoutMode = 3;
                if (mergeActivity != null) {
                    MergeOptionsFragment mergeFragment = mergeActivity.getMergeFragment();
                    if (mergeFragment != null) {
                        layoutMode = PlaybackController.sanitizeLayout(mergeFragment.layoutMode, AppUtils.sizeOf(mergeFragment.sourceList));
                    }
                }
                // Total merged length of all tracks under this layout mode; it positions this
                // track's part of the waveform.
                int totalMergedDurationForLayout = PlaybackController.computeDuration(list, layoutMode);
                audioItemHolder.item = (MediaItem) list.get(i);
                boolean contains = ((CyriDorAudioDialog) audioItemHolder.adapter.owner).isChecked(audioItemHolder.item.dataPath);
                audioItemHolder.checkIcon.setSelected(contains);
                audioItemHolder.nameText.setText(AppUtils.getFileName(audioItemHolder.item.dataPath, true));
                int sumDurationBeforeForLayout = PlaybackController.sumDurationBefore(list, i, layoutMode);
                int max = Math.max(audioItemHolder.item.duration, 1);
                // With no usable total, the wave shows this track alone: it starts at 0 and its
                // total is its own duration, at least 1.
                if (totalMergedDurationForLayout <= 0) {
                    sumDurationBeforeForLayout = 0;
                    totalMergedDurationForLayout = max;
                }
                MergeAudioWaveView mergeAudioWaveView = audioItemHolder.waveView;
                mergeAudioWaveView.startPosition = Math.max(sumDurationBeforeForLayout, 0);
                int clampedSpan = Math.max(max, 1);
                mergeAudioWaveView.span = clampedSpan;
                if (totalMergedDurationForLayout <= 0) {
                    totalMergedDurationForLayout = clampedSpan;
                }
                mergeAudioWaveView.totalCount = totalMergedDurationForLayout;
                // The total grows to cover this track's end, so the span never runs past it.
                // Example: start 40, span 30, total 60 gives total 70.
                if (mergeAudioWaveView.startPosition + clampedSpan > totalMergedDurationForLayout) {
                    mergeAudioWaveView.totalCount = mergeAudioWaveView.startPosition + clampedSpan;
                }
                // Only checked tracks draw as enabled; the time labels show this track's start and
                // end within the merge.
                mergeAudioWaveView.enabled = contains;
                mergeAudioWaveView.leftText = TimeFormatUtils.formatDuration(mergeAudioWaveView.startPosition);
                mergeAudioWaveView.rightText = TimeFormatUtils.formatDuration(mergeAudioWaveView.startPosition + mergeAudioWaveView.span);
                mergeAudioWaveView.invalidate();
                return;
            case 3:
                RatioHolder ratioHolder = (RatioHolder) baseViewHolder;
                int[] ratio = RatioDialog.RATIOS[i];
                boolean selected;
                // A ratio without both sides set stands for the original size
                int original = (ratio[0] <= 0 || ratio[1] <= 0) ? 1 : 0;
                RatioDialog ratioDialog = (RatioDialog) ratioHolder.adapter.owner;
                if (original != 0) {
                    // The original entry is selected when the dialog has no full size chosen, that
                    // is when width or height is 0 or less.
                    selected = ratioDialog.selectedWidth <= 0 || ratioDialog.selectedHeight <= 0;
                } else {
                    // A fixed ratio is selected only when both sides match the dialog's choice
                    // exactly.
                    if (ratioDialog.selectedWidth == ratio[0] && ratioDialog.selectedHeight == ratio[1]) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                }
                ratioHolder.itemView.setSelected(selected);
                int iconRes = RatioDialog.PREVIEW_ICONS[ratioHolder.getAdapterPosition()];
                ratioHolder.preview.setImageResource(iconRes);
                if (original != 0) {
                    ratioHolder.ratioName.setText(R.string.video_convert_original);
                    return;
                } else {
                    // Example: the pair {16, 9} is shown as "16:9".
                    ratioHolder.ratioName.setText(ratio[0] + ":" + ratio[1]);
                    return;
                }
            case 4:
                TabViewHolder tabViewHolder = (TabViewHolder) baseViewHolder;
                int titleRes = OutputTabDialog.tabNameIds[i];
                CustomPagerTitleView customPagerTitleView = tabViewHolder.tabView;
                customPagerTitleView.setText(titleRes);
                OutputTabDialog outputTabDialog = (OutputTabDialog) tabViewHolder.adapter.owner;
                // Only the tab equal to selectedTab gets selectedColor and the selected state. The
                // others are reset to normalColor, so a recycled tab does not stay highlighted.
                if (outputTabDialog.selectedTab == tabViewHolder.getAdapterPosition()) {
                    tabViewHolder.getAdapterPosition();
                    customPagerTitleView.textView.setTextColor(customPagerTitleView.selectedColor);
                    customPagerTitleView.textView.setSelected(true);
                    return;
                }
                tabViewHolder.getAdapterPosition();
                customPagerTitleView.textView.setTextColor(customPagerTitleView.normalColor);
                customPagerTitleView.textView.setSelected(false);
                return;
            default:
                MediaSetViewHolder mediaSetViewHolder = (MediaSetViewHolder) baseViewHolder;
                mediaSetViewHolder.mediaSet = ((FolderMenuFragment) this.owner).mediaSets.get(i);
                g_2.q(mediaSetViewHolder.iconView, mediaSetViewHolder.mediaSet.path, R.drawable.vector_video_thumb_default);
                mediaSetViewHolder.nameView.setText(mediaSetViewHolder.mediaSet.name);
                // The count is shown as plain digits.
                mediaSetViewHolder.countView.setText(String.valueOf(mediaSetViewHolder.mediaSet.count));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        switch (this.viewType) {
            case 0:
                view = ((VideoMultiExportSuccessActivity) this.owner).getLayoutInflater().inflate(R.layout.item_video_export_layout, viewGroup, false);
                return new MultiExportItemHolder(this, view);
            case 1:
                view = ((VideoToAudioMultiEditorActivity) this.owner).getLayoutInflater().inflate(R.layout.layout_item_multi_editor, viewGroup, false);
                return new MediaViewHolder(this, view);
            case 2:
                view = ((CyriDorAudioDialog) this.owner).getLayoutInflater().inflate(R.layout.item_video_merge_audio_layout, viewGroup, false);
                return new AudioItemHolder(this, view);
            case 3:
                view = ((RatioDialog) this.owner).getLayoutInflater().inflate(R.layout.item_video_merge_ratio_layout, viewGroup, false);
                return new RatioHolder(this, view);
            case 4:
                // OutputTabDialog is inflated from its activity instead of getLayoutInflater.
                return new TabViewHolder(this, LayoutInflater.from(((OutputTabDialog) this.owner).activity).inflate(R.layout.dialog_output_tab_item, viewGroup, false));
            default:
                view = ((FolderMenuFragment) this.owner).getLayoutInflater().inflate(R.layout.item_dir_layout, viewGroup, false);
                return new MediaSetViewHolder(this, view);
        }
    }
}
