/*
 * Binds one row of the audio toggle list: a check icon, a name and a wave view. Tapping the icon
 * or the whole row flips that item's pending audio state in the owning CyriDorAudioDialog's
 * checkedMap and asks the adapter to redraw the row. The holder only writes to that pending map;
 * the dialog applies it to the activity when the user confirms.
 */
package cyridor;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.ui.MediaListAdapter2;
import app.util.AppUtils;

import com.prisario.convert.view.MergeAudioWaveView;
import com.prisario.videoconvert.entity.MediaItem;

import drawable.DrawableCompatCheck;

import media.video.to.mp3.convert.R;

public final class AudioItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * Used in onClick twice: to reach the dialog through its owner, and to redraw this row.
     */
    @NonNull
    public final MediaListAdapter2 adapter;
    public final AppCompatImageView checkIcon;
    public final TextView nameText;
    public final MergeAudioWaveView waveView;

    /**
     * Set from outside after construction; while it is null, clicks are ignored.
     */
    @Nullable
    public MediaItem item;

    public AudioItemHolder(@NonNull MediaListAdapter2 adapter, @NonNull View v) {
        super(v);
        this.adapter = adapter;
        checkIcon = v.findViewById(R.attr.audio_check);
        nameText = v.findViewById(R.attr.audio_name);
        waveView = v.findViewById(R.attr.audio_track);

        // Check box: tinted background with a check mark when selected, empty box otherwise.
        Drawable emptyPreview = android.support.v4.media.session.g_2.l(checkIcon.getContext(), R.drawable.vector_checked_none);
        Drawable checkedBg = android.support.v4.media.session.g_2.l(checkIcon.getContext(), R.drawable.vector_checked_bg);
        if (checkedBg != null) {
            DrawableCompatCheck.setTintList(checkedBg, ColorStateList.valueOf(checkIcon.getContext()
                    .getResources().getColor(R.color.theme_color)));
        }
        Drawable checked = android.support.v4.media.session.g_2.l(checkIcon.getContext(), R.drawable.vector_checked);
        // Layers the tinted background under the check mark, so the selected image draws those two
        // drawables in that order.
        Drawable checkedDrawable = new LayerDrawable(
                new Drawable[]{checkedBg, checked});

        // StateListDrawable uses the first added entry whose state set matches the view's state,
        // so the selected-and-enabled entry must be added before the fallback entry.
        StateListDrawable selectorDrawable = new StateListDrawable();
        selectorDrawable.addState(AppUtils.stateSelectedEnabled, checkedDrawable);
        selectorDrawable.addState(AppUtils.stateEmpty, emptyPreview);
        checkIcon.setImageDrawable(selectorDrawable);
        checkIcon.setOnClickListener(this);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (item == null) return;
        // The adapter's owner must be a CyriDorAudioDialog, or this cast fails.
        CyriDorAudioDialog dialog = (CyriDorAudioDialog) adapter.owner;
        // isChecked reads the pending map first and falls back to the activity, so a tap flips
        // whichever state is current for this path.
        boolean newChecked = !dialog.isChecked(item.dataPath);
        dialog.checkedMap.put(item.dataPath, newChecked);
        int pos = getAdapterPosition();
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is detached or
        // pending removal, so no redraw is requested then.
        if (pos >= 0) adapter.notifyItemChanged(pos);
    }
}
