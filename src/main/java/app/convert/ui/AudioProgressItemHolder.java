/*
 * Caches the views of one row in the audio extraction progress list: an image, a title, a seek bar
 * used as the progress indicator and a progress text. All of them are looked up once in the
 * constructor, so binding code can update them without calling findViewById again.
 */
package app.convert.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;
import com.prisario.videoconvert.view.AudioMergerSeekBar;

import media.video.to.mp3.convert.R;

public final class AudioProgressItemHolder extends RecyclerView.ViewHolder {
    public final AudioMergerSeekBar seekBar;
    public final VideoConvertAudioExProgressActivity activity;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView progressView;

    public AudioProgressItemHolder(VideoConvertAudioExProgressActivity activity, View view) {
        super(view);
        this.activity = activity;
        
        imageView = (ImageView) view.findViewById(R.attr.item_image);
        titleView = (TextView) view.findViewById(R.attr.title_view);
        this.seekBar = (AudioMergerSeekBar) view.findViewById(R.attr.progress);
        this.progressView = (TextView) view.findViewById(R.attr.progress_tv);
    }
}
