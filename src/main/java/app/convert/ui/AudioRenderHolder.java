/*
 * Holds the views of one row in the audio render list: a title, an AudioMergerSeekBar used as a
 * progress bar, and a percent label, along with the activity that owns them.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.view.AudioMergerSeekBar;

import media.video.to.mp3.convert.R;

public final class AudioRenderHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final AudioMergerSeekBar progressBar;
    public final TextView progressText;
    /**
     * Kept so that ConvertListAdapter can read this activity's itemProgresses array at the row's
     * position when it binds the row.
     */
    public final AudioRenderActivity activity;

    public AudioRenderHolder(AudioRenderActivity activity, View view) {
        super(view);
        this.activity = activity;
        ImageView icon = view.findViewById(R.attr.item_image);
        titleView = view.findViewById(R.attr.title_view);
        progressBar = view.findViewById(R.attr.progress);
        progressText = view.findViewById(R.attr.progress_tv);
    }
}
