/*
 * Binds one option cell in ConvertInfoFragment's grids and applies a click to it. The tapped
 * option's first nonzero field, checked as format, then resolution, then frame rate, decides which
 * grid it belongs to. That grid's adapter marks it through folders and redraws, the value goes
 * into the fragment's selected option, and the combined choice is then reported to the host
 * activity.
 */
package app.audio2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;

import option.ConvertOption;
import cyridor.OptionAdapter;

import media.video.to.mp3.convert.R;

public final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final OptionAdapter owner;
    public final TextView nameView;

    public OptionViewHolder(OptionAdapter owner, View view) {
        super(view);
        this.owner = owner;
        this.nameView = view.findViewById(R.attr.name);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // NO_POSITION means the holder has no adapter position yet or no longer has one, so the
        // click is dropped.
        int pos = getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        // Assumes the adapter's host is a ConvertInfoFragment and that its items are an ArrayList
        // of ConvertOption.
        ConvertInfoFragment fragment = (ConvertInfoFragment) owner.host;
        ConvertOption option = (ConvertOption) ((ArrayList) owner.items).get(pos);

        // If all three fields are zero, no grid changes, but the current choice is still reported
        // to the activity.
        if (option.format != 0) {
            OptionAdapter formatAdapter = fragment.formatAdapter;
            formatAdapter.folders = option;
            formatAdapter.notifyDataSetChanged();
            fragment.selected.format = option.format;
        } else if (option.resolution != 0) {
            OptionAdapter resolutionAdapter = fragment.resolutionAdapter;
            resolutionAdapter.folders = option;
            resolutionAdapter.notifyDataSetChanged();
            fragment.selected.resolution = option.resolution;
        } else if (option.frameRate != 0) {
            OptionAdapter frameAdapter = fragment.frameAdapter;
            frameAdapter.folders = option;
            frameAdapter.notifyDataSetChanged();
            fragment.selected.frameRate = option.frameRate;
        }

        ((BaseActivity) fragment.activity).onResult(fragment.selected);
    }
}
