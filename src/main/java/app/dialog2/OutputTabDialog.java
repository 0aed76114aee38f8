/*
 * Shows a dialog of output category tabs laid out in wrapping rows, one per entry of tabNameIds.
 * On view creation it reads the tab chosen so far from the "selectTabIndex" argument, wires the
 * close button and hands itself to a MediaListAdapter2 that builds the tab rows. A tap on a tab,
 * handled in TabViewHolder, writes selectedTab, reports it to the hosting activity and dismisses
 * this dialog.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ThemeColorDialog;
import app.convert.ui.MediaListAdapter2;

import com.google.android.flexbox.FlexboxLayoutManager;

import media.video.to.mp3.convert.R;

public class OutputTabDialog extends ThemeColorDialog implements View.OnClickListener {
    /**
     * Fifteen label resources, with "all" at index 0; a tab's adapter position is used as its
     * index here.
     */
    public static final int[] tabNameIds = {R.string.all, R.string.block_video_to_audio,
            R.string.block_video_cuter, R.string.block_audio_cutter, R.string.block_video_convert,
            R.string.main_tab_converter, R.string.block_video_compress,
            R.string.vta_common_video_merge, R.string.main_tab_audiomerger, R.string.audio_mixer,
            R.string.video_to_gif, R.string.video_speed_name, R.string.block_audio_speed,
            R.string.block_useful_volume_booster, R.string.video_reverse_name};
    /**
     * Stays 0, the first tab, when no arguments were supplied.
     */
    public int selectedTab;

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_output_tab_layout, null, false);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.attr.close_btn) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() != null) {
            selectedTab = getArguments().getInt("selectTabIndex");
        }
        view.findViewById(R.attr.close_btn).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.attr.tab_recycler);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this.activity);
        // Flexbox constants: row direction, wrap onto new lines when a row fills, and pack items
        // from the start edge.
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setJustifyContent(0);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        recyclerView.setAdapter(new MediaListAdapter2(this, 4));
    }
}
