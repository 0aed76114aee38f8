/*
 * One video row in the picker list, holding its views and the MediaItem last bound by
 * VideoListAdapter. The constructor looks up the views, registers itself as click listener on the
 * cover, the row and the check icon, and builds a two-state check drawable. onClick branches on
 * the clicked view's id: the check icon toggles the item in the shared SelectedItems set after
 * validity checks, then informs the activity and redraws the row. Any other click opens a preview
 * or hands the item to the activity.
 */
package app.videoselect;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.VideoPlayPreviewActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.model.wrap.CommonTaskHandle;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

import app.audio.util.SelectedItems;

public final class SelectVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView thumbView;
    public final TextView durationView;
    public final AppCompatImageView checkIcon;
    public final TextView nameView;
    public final FrameLayout coverLayout;
    /**
     * Reassigned by VideoListAdapter.onBindViewHolder on every bind, so onClick always acts on
     * whichever item was bound last to this recycled holder.
     */
    public MediaItem mediaItem;
    public final VideoListAdapter adapter;

    public SelectVideoViewHolder(VideoListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.thumbView = itemView.findViewById(R.attr.thumb_img);
        this.durationView = itemView.findViewById(R.attr.duration);
        this.checkIcon = itemView.findViewById(R.attr.check_icon);
        this.nameView = itemView.findViewById(R.attr.video_name);
        this.coverLayout = itemView.findViewById(R.attr.fl_cover);
        // All three views share this listener; onClick tells them apart by view id, and any id
        // other than check_icon counts as a row click.
        coverLayout.setOnClickListener(this);
        itemView.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
        Drawable drawableNone = android.support.v4.media.session.g_2.l(checkIcon.getContext(), R.drawable.vector_checked_none);
        Drawable checkedBg = android.support.v4.media.session.g_2.l(checkIcon.getContext(), R.drawable.vector_checked_bg);
        if (checkedBg != null) {
            drawable.DrawableCompatCheck.setTintList(checkedBg, ColorStateList.valueOf(checkIcon.getContext().getResources().getColor(R.color.theme_color)));
        }
        Drawable drawableChecked = android.support.v4.media.session.g_2.l(checkIcon.getContext(), R.drawable.vector_checked);
        LayerDrawable checkedDrawables = new LayerDrawable(new Drawable[]{checkedBg, drawableChecked});
        // the check icon shows the tinted check when selected and the empty box otherwise
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the selected-and-enabled
        // entry has to be added before the fallback entry.
        stateListDrawable.addState(AppUtils.stateSelectedEnabled, checkedDrawables);
        stateListDrawable.addState(AppUtils.stateEmpty, drawableNone);
        checkIcon.setImageDrawable(stateListDrawable);
    }

    @Override
    public final void onClick(View v) {
        MediaItem item = mediaItem;
        // The position is captured before the selection changes and is used at the end to redraw
        // just this row.
        int position = getAdapterPosition();
        int id = v.getId();
        VideoListAdapter adapter = this.adapter;
        if (id == R.attr.check_icon) {
            // Deselecting needs no checks; only adding a new item is validated.
            if (SelectedItems.getInstance().containsItem(item)) {
                item.selected = false;
                SelectedItems.getInstance().removeItem(item);
            } else {
                // at most 10 items may be selected at once
                if (AppUtils.sizeOf(SelectedItems.getInstance().items) >= 10) {
                    AppUtils.showToast(v.getContext(), 1, v.getContext().getString(R.string.vta_select_file_limit_tip, 10));
                    return;
                }
                if (item.size == 0) {
                    AppUtils.showShortToast(v.getContext(), R.string.invalid_file);
                    return;
                }
                // Missing audio info blocks selection only when mediaFilter is 1; with any other
                // filter value the item is still added.
                if (CommonTaskHandle.getInstance().getMediafileAudioInfo(item.dataPath) == null) {
                    if (adapter.mediaFilter == 1) {
                        AppUtils.showShortToast(v.getContext(), R.string.vta_list_no_audio_tip);
                        return;
                    }
                }
                // The item's own selected flag and its membership in SelectedItems are kept in
                // step, on both add and remove.
                item.selected = true;
                SelectedItems.getInstance().addItem(item);
            }
            // The activity is told after both adding and removing, then notifyItemChanged rebinds
            // the row so the check icon's selected state is refreshed.
            SelectVideoActivity activity = adapter.activity;
            if (activity != null) {
                getAdapterPosition();
                activity.onItemClicked(item);
            }
            adapter.notifyItemChanged(position);
        } else {
            // In preview mode a row click opens the preview straight away, skipping the size and
            // audio checks.
            if (adapter.previewMode) {
                VideoPlayPreviewActivity.start(v.getContext(), item);
                return;
            }
            if (item.size == 0) {
                AppUtils.showShortToast(v.getContext(), R.string.invalid_file);
                return;
            }
            if (CommonTaskHandle.getInstance().getMediafileAudioInfo(item.dataPath) == null) {
                if (adapter.mediaFilter == 1) {
                    AppUtils.showShortToast(v.getContext(), R.string.vta_list_no_audio_tip);
                    return;
                }
            }
            // Outside preview mode a valid row click hands the item to the activity without
            // changing the selection.
            SelectVideoActivity activity = adapter.activity;
            if (activity != null) {
                activity.onItemClicked(item);
            }
        }
    }
}
