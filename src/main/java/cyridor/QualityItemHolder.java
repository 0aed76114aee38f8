/*
 * Handles a tap on a quality grid cell by making its option the selection of the list it belongs
 * to, then redrawing that grid.
 */
package cyridor;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

import option.ConvertOption;

public final class QualityItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public final OptionAdapter adapter;
    public final TextView label;

    public QualityItemHolder(@NonNull OptionAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        label = itemView.findViewById(R.attr.name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        // NO_POSITION (-1) means the holder is detached, so the tap is ignored.
        if (pos < 0) return;
        // Select the clicked resolution or frame rate in its own list.
        QualityDialog dialog = (QualityDialog) adapter.host;
        ConvertOption item = ((ArrayList<ConvertOption>) adapter.items).get(pos);
        // An option with a resolution goes to the video grid, otherwise one with a frame rate goes
        // to the frame grid; when both are 0, nothing changes.
        if (item.resolution != 0) {
            dialog.selectedVideoQuality = item;
            dialog.videoAdapter.folders = item;
            dialog.videoAdapter.notifyDataSetChanged();
        } else if (item.frameRate != 0) {
            dialog.selectedFrameQuality = item;
            dialog.frameAdapter.folders = item;
            dialog.frameAdapter.notifyDataSetChanged();
        }
    }
}
