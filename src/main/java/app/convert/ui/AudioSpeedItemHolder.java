/*
 * Caches the title, progress text and seek bar of one row in the speed render list, so they can be
 * updated without repeated lookups.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;
import com.prisario.videoconvert.view.AudioMergerSeekBar;

import media.video.to.mp3.convert.R;

public final class AudioSpeedItemHolder extends RecyclerView.ViewHolder {
    public final AudioMergerSeekBar seekBar;
    public final AudioSpeedRenderActivity activity;
    public final TextView titleView;
    public final TextView progressView;

    public AudioSpeedItemHolder(AudioSpeedRenderActivity activity, View view) {
        super(view);
        this.activity = activity;
        
        ImageView imageView = view.findViewById(R.attr.item_image);
        titleView = view.findViewById(R.attr.title_view);
        
        // The seek bar sits beside the numeric text in progressView and serves as the row's
        // progress indicator.
        this.seekBar = view.findViewById(R.attr.progress);
        this.progressView = (TextView) view.findViewById(R.attr.progress_tv);
    }
}
