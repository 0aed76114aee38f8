/*
 * Binds one media-set row with an icon, name and count view. A tap wraps the bound mediaSet in a
 * MediaSetHolder and hands it to the onResult of the activity reached through the adapter's owner.
 */
package app.audio2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.ui.MediaListAdapter2;
import folder.FolderMenuFragment;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaSet;

import media.model.MediaSetHolder;
import media.video.to.mp3.convert.R;

public final class MediaSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final MediaListAdapter2 adapter;
    /**
     * Assigned from outside after construction; a click before assignment passes a holder whose
     * mediaSet is null.
     */
    public MediaSet mediaSet;

    public final ImageView iconView;
    public final TextView nameView;
    public final TextView countView;

    public MediaSetViewHolder(MediaListAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;

        iconView = view.findViewById(R.attr.dir_icon);
        nameView = view.findViewById(R.attr.dir_name);
        countView = view.findViewById(R.attr.dir_count);

        // The whole row view is the click target, so a tap anywhere on it reaches onClick.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Assumes the adapter's owner is a FolderMenuFragment. Any other owner throws
        // ClassCastException.
        BaseActivity activity = (BaseActivity) ((FolderMenuFragment) adapter.owner).activity;
        // A new holder is built on every click, so each result carries the mediaSet bound at that
        // moment.
        MediaSetHolder holder = new MediaSetHolder();
        holder.mediaSet = mediaSet;
        activity.onResult(holder);
    }
}
