package app.videoselect;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.EventBus;
import media.model.TopItemClickEvent;

public final class TopItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TopItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void onClick(View v) {
        // Clicking the header only posts a TopItemClickEvent to the open screens' onResult
        // (SelectVideoActivity opens the picker). The header holds no data.
        EventBus.getInstance().post(new TopItemClickEvent());
    }
}
