/*
 * Lets the user pick an output aspect ratio for a merge from a four-column grid and applies it to
 * the host CyriDorActivity on confirm. selectedWidth and selectedHeight hold the pending pair:
 * onViewCreated seeds them from the activity, and RatioHolder overwrites them with a RATIOS entry
 * on tap. Confirm stores the pair in the activity, sets the player's aspect ratio and refreshes
 * the options badge; any other click only dismisses.
 */
package cyridor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.ui.MediaListAdapter2;
import app.dialog2.DimmedDialogBase;

import com.prisario.convert.activity.CyriDorActivity;

import convert.controller.MergeOptionsFragment;
import convert.controller.VideoPlayerFragment;

import media.video.to.mp3.convert.R;

public class RatioDialog extends DimmedDialogBase
        implements View.OnClickListener {

    /**
     * {width, height} aspect-ratio presets offered by the dialog; {@code 0, 0} stands for "Original".
     */
    public static final int[][] RATIOS = {
            {0, 0},    // Original
            {16, 9},
            {9, 16},
            {1, 1},
            {3, 4},
            {4, 3},
            {5, 4},
            {4, 5},
            {3, 2},
            {2, 3},
            {1, 2},
            {2, 1}
    };
    /**
     * Parallel to RATIOS entry for entry, so both arrays must keep the same order and length, 12
     * each; RatioHolder picks a ratio by row position.
     */
    public static final int[] PREVIEW_ICONS = {
            R.drawable.drawable_merge_ratio_preview_original,
            R.drawable.drawable_merge_ratio_preview_16_9,
            R.drawable.drawable_merge_ratio_preview_9_16,
            R.drawable.drawable_merge_ratio_preview_1_1,
            R.drawable.drawable_merge_ratio_preview_3_4,
            R.drawable.drawable_merge_ratio_preview_4_3,
            R.drawable.drawable_merge_ratio_preview_5_4,
            R.drawable.drawable_merge_ratio_preview_4_5,
            R.drawable.drawable_merge_ratio_preview_3_2,
            R.drawable.drawable_merge_ratio_preview_2_3,
            R.drawable.drawable_merge_ratio_preview_1_2,
            R.drawable.drawable_merge_ratio_preview_2_1,
    };

    /**
     * Pending ratio; a pair with either side at 0 or less means original.
     */
    public int selectedWidth;
    public int selectedHeight;

    public MediaListAdapter2 adapter;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_merge_ratio_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.attr.tv_title);
        title.setText(R.string.video_merge_ratio);

        view.findViewById(R.attr.iv_close).setOnClickListener(this);
        view.findViewById(R.attr.iv_confirm).setOnClickListener(this);

        // Start from the activity's current ratio; {0,0} is "Original".
        if (activity instanceof CyriDorActivity) {
            CyriDorActivity act = (CyriDorActivity) activity;
            // Without a CyriDorActivity host, both values stay 0, so original starts selected.
            selectedWidth = act.width;
            selectedHeight = act.height;
        }

        RecyclerView recyclerView = view.findViewById(R.attr.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // The dialog is passed to the adapter; RatioHolder casts the adapter's owner back to
        // RatioDialog and redraws through the adapter field.
        adapter = new MediaListAdapter2(this, 3);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.attr.iv_confirm) {
            if (activity instanceof CyriDorActivity) {
                CyriDorActivity act = (CyriDorActivity) activity;
                int w = selectedWidth;
                int h = selectedHeight;
                // Example: picking 16:9 stores 16 and 9 in the activity and gives the player 16/9,
                // about 1.78.
                boolean original = (w <= 0 || h <= 0);
                // For "Original" the preview uses the video's own size when it is known.
                if (original) {
                    // getVideoSize must return at least two entries; the first two are used as
                    // width and height, and non-positive values count as unknown.
                    int[] clipSize = act.getVideoSize();
                    if (clipSize[0] > 0 && clipSize[1] > 0) {
                        w = clipSize[0];
                        h = clipSize[1];
                    }
                }
                // The activity keeps {0,0} for "Original".
                if (original) {
                    act.width = 0;
                    act.height = 0;
                } else {
                    act.width = w;
                    act.height = h;
                }
                VideoPlayerFragment player = act.getPlayerFragment();
                if (player != null) {
                    // Example: original with a 1920x1080 clip gives 1920/1080, about 1.78, while
                    // the activity keeps 0,0; with an unknown size the ratio is 0.
                    player.aspectRatio = (w > 0 && h > 0) ? (float) w / h : 0f;
                    player.applyAspectRatio();
                }
                MergeOptionsFragment options = act.getMergeFragment();
                if (options != null) {
                    options.updateRatioBadge();
                }
            }
        }
        // Any click dismisses, so close leaves the activity unchanged.
        dismissAllowingStateLoss();
    }
}
