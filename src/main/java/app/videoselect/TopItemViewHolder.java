package app.videoselect;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import media.model.TopItemClickEvent;

public final class TopItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TopItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void onClick(View v) {
        // Clicking the header only posts a TopItemClickEvent. The header holds no data.
        org.greenrobot.eventbus.EventBus.getDefault().post(new TopItemClickEvent());
    }
}
