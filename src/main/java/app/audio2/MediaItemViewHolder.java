/*
 * A list row for the gift-wall entry: the constructor looks up the image and the two text views
 * and makes the whole row clickable, with each tap routed back to the owning AudioListFragment.
 */
package app.audio2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import media.video.to.mp3.convert.R;
import config.props.GiftRegistry;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView subtitleView;
    public final AudioListFragment owner;

    public MediaItemViewHolder(AudioListFragment owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.thumbnail = itemView.findViewById(R.attr.item_image);
        this.titleView = itemView.findViewById(R.attr.item_title);
        this.subtitleView = itemView.findViewById(R.attr.item_subtitle);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        AudioListFragment fragment = this.owner;
        // The gift is opened only when the fragment holds one, but onProgress(1) on the owner runs
        // on every tap either way.
        if (fragment.gift != null) {
            GiftRegistry.getInstance().openGift(fragment.gift);
        }
        fragment.onProgress(1);
    }
}
