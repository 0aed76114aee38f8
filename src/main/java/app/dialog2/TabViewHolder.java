/*
 * Holds one tab row of OutputTabDialog's list and turns a tap into the dialog's result. The tap
 * records the row position as selectedTab, passes it to the activity's onResult wrapped in an
 * IntHolder, and then closes the dialog.
 */
package app.dialog2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.ui.MediaListAdapter2;
import media.model.IntHolder;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.indicate.CustomPagerTitleView;

import media.video.to.mp3.convert.R;

public final class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CustomPagerTitleView tabView;
    public final MediaListAdapter2 adapter;

    public TabViewHolder(MediaListAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        tabView = (CustomPagerTitleView) view.findViewById(R.attr.tab_item);
        // -1 is opaque white as a color int; both states share it, so being selected does not
        // change the text color.
        tabView.setNormalColor(-1);
        tabView.setSelectedColor(-1);
        tabView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        MediaListAdapter2 adapter = this.adapter;
        ((OutputTabDialog) adapter.owner).selectedTab = getAdapterPosition();
        OutputTabDialog owner = (OutputTabDialog) adapter.owner;
        BaseActivity activity = (BaseActivity) owner.activity;
        IntHolder result = new IntHolder();
        result.value = owner.selectedTab;
        // The activity gets the index as a new IntHolder before the dialog is dismissed.
        activity.onResult(result);
        ((OutputTabDialog) adapter.owner).dismissAllowingStateLoss();
    }
}
