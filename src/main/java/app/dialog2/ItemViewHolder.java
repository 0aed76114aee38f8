/*
 * Holds one row of RingtoneDialog's option list: a title and a check image whose tint follows its
 * state. A click on the row makes that row the dialog's selected type. Whoever binds the holder
 * must keep position current, because the click handler reads it.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.google.android.flexbox.R;

public final class ItemViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public final TextView titleView;
    public final ImageView checkBox;
    public int position;
    public final RingtoneDialog dialog;

    public ItemViewHolder(RingtoneDialog dialog, View view) {
        super(view);
        this.dialog = dialog;
        this.titleView = view.findViewById(R.id.title);
        this.checkBox = view.findViewById(media.video.to.mp3.convert.R.attr.checkbox);

        int activeColor = checkBox.getContext().getResources().getColor(
                media.video.to.mp3.convert.R.color.theme_color);
        // These colors pair by index with checkboxStates: the first for disabled, the theme color
        // for selected and the last for the default state. ColorStateList uses the first state set
        // that matches, so the order of both arrays decides which color wins.
        int[] checkboxColors = {
                0x3DFFFFFF,
                activeColor,
                0x4DFFFFFF
        };
        int[][] checkboxStates = {AppUtils.stateDisabled, AppUtils.stateSelected, AppUtils.stateDefault};
        ImageViewCompat.setImageTintList(
                checkBox,
                new ColorStateList(checkboxStates, checkboxColors));
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        RingtoneDialog dialog = this.dialog;
        // notifyDataSetChanged rebinds every row, so both the old and the new selection redraw.
        dialog.selectedType = this.position;
        dialog.adapter.notifyDataSetChanged();
    }
}
