/*
 * Row holder for the multi-editor list, used by MediaListAdapter2 for viewType 1. The adapter's
 * bind fills item, entity and the views. Only the "more" icon listens for taps, and a tap opens a
 * VtaMenuDialog with the last bound item and entity, shown against the tapped view.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.VtaMenuDialog;
import com.prisario.videoconvert.activity.VideoToAudioMultiEditorActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;

import media.video.to.mp3.convert.R;

public final class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Set by the adapter on each bind; index-paired with entity.
     */
    public MediaItem item;
    public VtaEntity entity;
    public final MediaListAdapter2 adapter;
    public final ImageView thumbView;
    public final TextView titleView;
    public final TextView formatView;
    public final TextView durationView;
    public final TextView sizeView;
    public final TextView noAudioView;

    public MediaViewHolder(MediaListAdapter2 mediaListAdapter2, View view) {
        super(view);
        this.adapter = mediaListAdapter2;
        this.thumbView = (ImageView) view.findViewById(R.attr.thumb_img);
        // The "more" icon is not kept as a field because it is only needed to attach the click
        // listener.
        ImageView imageView = (ImageView) view.findViewById(R.attr.more);
        this.titleView = (TextView) view.findViewById(R.attr.name);
        this.formatView = (TextView) view.findViewById(R.attr.formate_name);
        this.durationView = (TextView) view.findViewById(R.attr.duration);
        this.sizeView = (TextView) view.findViewById(R.attr.size);
        this.noAudioView = (TextView) view.findViewById(R.attr.tv_no_audio);
        // Only this icon is clickable, not the whole row.
        imageView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The id check keeps other views from opening the menu if this listener is ever attached
        // to them.
        if (view.getId() == R.attr.more) {
            VideoToAudioMultiEditorActivity videoToAudioMultiEditorActivity = (VideoToAudioMultiEditorActivity) this.adapter.owner;
            MediaItem mediaItem = this.item;
            VtaEntity vtaEntity = this.entity;
            VtaMenuDialog vtaMenuDialog = new VtaMenuDialog(videoToAudioMultiEditorActivity, false);
            vtaMenuDialog.mediaItem = mediaItem;
            vtaMenuDialog.vtaData = vtaEntity;
            // The dialog is shown against the tapped icon, with the item's media and its
            // conversion settings.
            vtaMenuDialog.show(view);
        }
    }
}
