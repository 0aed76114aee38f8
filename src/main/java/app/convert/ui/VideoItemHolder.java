/*
 * Holds one row of the video conversion list: thumbnail, name, format, duration and size views,
 * plus a more button, which is the only view given this click listener. Tapping it shows
 * MediaUtils' delete dialog on the adapter's source, cast to VideoConvertActivity, with a
 * DispatchRunnable of type 4 that carries this holder and the item.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MediaUtils;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

public final class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public MediaItem item;
    public final ImageView moreButton;
    public final TextView nameView;
    public final TextView formatView;
    public final TextView durationView;
    public final TextView sizeView;
    public final ImageView thumbImage;
    public final ConvertListAdapter host;

    public VideoItemHolder(ConvertListAdapter holder, View view) {
        super(view);
        this.host = holder;
        
        thumbImage = (ImageView) view.findViewById(R.attr.thumb_img);
        moreButton = (ImageView) view.findViewById(R.attr.more);
        nameView = (TextView) view.findViewById(R.attr.name);
        formatView = (TextView) view.findViewById(R.attr.formate_name);
        durationView = (TextView) view.findViewById(R.attr.duration);
        sizeView = (TextView) view.findViewById(R.attr.size);
        this.moreButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The item is read at click time, so it must be bound before the more button can be
        // tapped.
        MediaItem pendingPath = this.item;
        if (v.getId() == R.attr.more) {
            MediaUtils.showDeleteDialog((VideoConvertActivity) this.host.source,
                    new DispatchRunnable(4, this, pendingPath));
        }
    }
}
