/*
 * Turns a tap on a ratio grid cell into the pending width and height of the owning RatioDialog,
 * looked up in RATIOS by row position.
 */
package cyridor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.ui.MediaListAdapter2;

import media.video.to.mp3.convert.R;

public final class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MediaListAdapter2 adapter;
    public final ImageView preview;
    public final TextView ratioName;

    public RatioHolder(@NonNull MediaListAdapter2 adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        preview = itemView.findViewById(R.attr.ratio_preview);
        ratioName = itemView.findViewById(R.attr.ratio_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int pos = getAdapterPosition();
        // A detached holder reports -1; the guard keeps it from indexing RATIOS.
        if (pos < 0) return;
        int[] ratio = RatioDialog.RATIOS[pos];
        RatioDialog dialog = (RatioDialog) adapter.owner;
        int width = ratio[0];
        int height = ratio[1];
        // Tapping the ratio that is already selected triggers no redraw.
        if (dialog.selectedWidth != width || dialog.selectedHeight != height) {
            dialog.selectedWidth = width;
            dialog.selectedHeight = height;
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
