/*
 * Lists audio items for trimming, filtered by a typed keyword, and marks one selected item. filter
 * rebuilds filteredItems from items, keeping only items whose lower-cased title contains the
 * keyword. It then finds the selected item's new position and redraws the list. Binding highlights
 * the keyword inside each file name and colors the selected row's title and duration with the
 * theme color.
 */
package app.convert.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.AudioSelectForTrimActivity;
import com.prisario.videoconvert.entity.MediaItem;

import app.audio.util.MediaUtils;
import app.helper.ConvertItemInfo;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.video.to.mp3.convert.R;

public final class AudioSelectForTrimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AudioSelectForTrimActivity activity;
    public final LayoutInflater inflater;
    public final ArrayList filteredItems;
    /**
     * Full source list. filter reads it without copying it, and a null list gives an empty result.
     */
    public List items;
    public final int highlightColor;
    /**
     * Position of selectedItem within filteredItems, or -1 when nothing is selected or the
     * selected item is filtered out.
     */
    public int selectedIndex = -1;
    public MediaItem selectedItem;
    public String keyword;

    public AudioSelectForTrimAdapter(AudioSelectForTrimActivity activity, LayoutInflater inflater) {
        super();
        this.activity = activity;
        this.inflater = inflater;
        this.filteredItems = new ArrayList();
        this.highlightColor = activity.getResources().getColor(R.color.theme_color);
    }

    public final void filter(String query) {
        // The keyword is compared unchanged against lower-cased titles, so a query with upper-case
        // letters matches no title. Null becomes the empty string, which matches every title.
        this.keyword = query == null ? "" : query;
        int index;
        ArrayList filterList = this.filteredItems;
        filterList.clear();

        if (this.items != null) {
            for (MediaItem item : (List<MediaItem>) this.items) {
                if (item.title.toLowerCase(Locale.ROOT).contains(this.keyword)) {
                    filterList.add(item);
                }
            }
        }
        MediaItem item2 = this.selectedItem;
        if (item2 != null) {
            // indexOf compares with equals, so the selection is found again even when its position
            // in the new list differs.
            index = filterList.indexOf(item2);
        } else {
            index = -1;
        }
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(this.filteredItems);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_audio_select_for_trim_item, parent,
                false);

        return new AudioSelectItemHolder(this.activity, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        int textColor;
        boolean isSelected;
        AudioSelectItemHolder audioSelectItemHolder = (AudioSelectItemHolder) holder;

        ConvertItemInfo.getInstance().apply(audioSelectItemHolder.itemView);
        MediaItem item = (MediaItem) this.filteredItems.get(listPosition);
        String keyword = this.keyword;
        // Selection is decided by position, which filter keeps in step with selectedItem.
        if (this.selectedIndex == listPosition) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        audioSelectItemHolder.item = item;
        String fileName = item.getFileName();
        CharSequence highlighted = MediaUtils.highlightMatch(this.highlightColor, fileName, keyword);

        audioSelectItemHolder.titleView.setText(highlighted);
        String duration = TimeFormatUtils.formatDuration(item.duration);
        audioSelectItemHolder.durationView.setText(duration);
        if (isSelected) {
            // The color comes from the activity's audioAdapter field, not from this adapter. An
            // unselected row gets -1, which as an ARGB int is opaque white.
            textColor = audioSelectItemHolder.activity.audioAdapter.highlightColor;
        } else {
            textColor = -1;
        }
        audioSelectItemHolder.titleView.setTextColor(textColor);
        if (isSelected) {
            textColor = audioSelectItemHolder.activity.audioAdapter.highlightColor;
        } else {
            textColor = -1;
        }
        audioSelectItemHolder.durationView.setTextColor(textColor);
    }
}
