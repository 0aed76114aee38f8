/*
 * Holds one row of an audio picker list and turns a tap on the row into the picker's result: the
 * row's item goes into an intent under "audio", the activity's result is set to RESULT_OK and the
 * activity is closed.
 */
package app.convert.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.activity.AudioSelectForTrimActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.lb.library.AndroidUtil;

import media.video.to.mp3.convert.R;

public final class AudioSelectItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final AudioSelectForTrimActivity activity;
    public final TextView titleView;
    public final TextView durationView;
    /**
     * Set from outside after construction; onClick sends whatever value it holds at tap time, so
     * it must be assigned before the row can be tapped.
     */
    public MediaItem item;

    public AudioSelectItemHolder(AudioSelectForTrimActivity activity, View view) {
        super(view);
        this.activity = activity;
        
        titleView = view.findViewById(R.attr.item_title);
        durationView = view.findViewById(R.attr.item_duration);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("audio", this.item);
        activity.setResult(Activity.RESULT_OK, intent);
        AndroidUtil.end(this.activity);
    }
}
