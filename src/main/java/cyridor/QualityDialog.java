/*
 * Lets the user pick one resolution and one frame rate for a merge from two four-column grids,
 * then hands the result to the host activity. Both grids use a type-0 OptionAdapter hosted by this
 * dialog. QualityItemHolder writes the tapped option into selectedVideoQuality or
 * selectedFrameQuality and into the matching adapter's folders field. onViewCreated must run
 * first: it builds both lists, seeds the selections from the activity's current settings, and only
 * then gives the adapters their data.
 */
package cyridor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.DimmedDialogBase;
import app.dispatch.NumberPadUtils;
import app.util.AppUtils;

import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libUtil.LogUtils;

import option.ConvertOption;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class QualityDialog extends DimmedDialogBase implements View.OnClickListener{
    /**
     * Rebuilt in each onViewCreated; the selection fields and the adapters hold instances taken
     * from these lists.
     */
    public ArrayList<ConvertOption> videoQualities;
    public ArrayList<ConvertOption> frameQualities;
    public OptionAdapter videoAdapter;
    public OptionAdapter frameAdapter;

    public ConvertOption selectedVideoQuality;
    public ConvertOption selectedFrameQuality;
    /**
     * Carries the values returned to the activity; it starts as the activity's mergeInfo object
     * itself, not as a copy.
     */
    public ConvertOption result;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_merge_quality_layout,container,false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.attr.tv_title);
        title.setText(R.string.vta_video_quality);

        view.findViewById(R.attr.iv_close).setOnClickListener(this);
        view.findViewById(R.attr.iv_confirm).setOnClickListener(this);

        videoQualities = new ArrayList<>();
        videoQualities.add(new ConvertOption(1,null));
        videoQualities.add(new ConvertOption(2,null));
        videoQualities.add(new ConvertOption(3,null));
        videoQualities.add(new ConvertOption(4,null));
        videoQualities.add(new ConvertOption(5,null));

        frameQualities = new ArrayList<>();
        frameQualities.add(new ConvertOption(1,null,null));
        frameQualities.add(new ConvertOption(2,null,null));
        frameQualities.add(new ConvertOption(3,null,null));
        frameQualities.add(new ConvertOption(4,null,null));
        frameQualities.add(new ConvertOption(5,null,null));

        videoAdapter = new OptionAdapter(this, 0);
        // Both grids share the same type; QualityItemHolder tells them apart by which field of the
        // tapped option is non-zero.
        frameAdapter = new OptionAdapter(this, 0);

        RecyclerView resolutionRv = view.findViewById(R.attr.resolution_recycler);
        resolutionRv.setLayoutManager(new GridLayoutManager(activity, 4));
        // Nested scrolling is turned off, so the grid does not handle nested scroll events itself.
        resolutionRv.setNestedScrollingEnabled(false);
        resolutionRv.setAdapter(videoAdapter);

        RecyclerView frameRv = view.findViewById(R.attr.frame_recycler);
        frameRv.setLayoutManager(new GridLayoutManager(activity, 4));
        frameRv.setNestedScrollingEnabled(false);
        frameRv.setAdapter(frameAdapter);

        // Start from the activity's current settings; the first option is the fallback.
        CyriDorActivity editActivity = this.activity instanceof CyriDorActivity
                ? (CyriDorActivity) this.activity : null;
        // The assignment shares the activity's object, so the field writes made on confirm change
        // mergeInfo directly.
        if (editActivity != null) result = editActivity.mergeInfo;
        if (result == null) result = new ConvertOption();
        // Options are matched by value: a stored resolution equal to an option's resolution
        // selects that instance, while 0 or no match leaves the first option selected.
        int initReso = result.resolution;
        ConvertOption initVideoQuality = null;
        if (initReso != 0 && !AppUtils.isCollectionEmpty(videoQualities)) {
            for (int i = 0; i < videoQualities.size(); i++) {
                if (videoQualities.get(i).resolution == initReso) {
                    initVideoQuality = videoQualities.get(i);
                    break;
                }
            }
        }
        this.selectedVideoQuality = initVideoQuality;
        if (this.selectedVideoQuality == null && !AppUtils.isCollectionEmpty(videoQualities)) {
            this.selectedVideoQuality = videoQualities.get(0);
        }
        // The frame rate follows the same rule as the resolution, independently of it.
        int framate = result.frameRate;
        ConvertOption initFrameQuality = null;
        if (framate != 0 && !AppUtils.isCollectionEmpty(frameQualities)) {
            for (int i = 0; i < frameQualities.size(); i++) {
                if (frameQualities.get(i).frameRate == framate) {
                    initFrameQuality = frameQualities.get(i);
                    break;
                }
            }
        }
        this.selectedFrameQuality = initFrameQuality;
        if (this.selectedFrameQuality == null && !AppUtils.isCollectionEmpty(frameQualities)) {
            this.selectedFrameQuality = frameQualities.get(0);
        }

        // The adapters were attached before their data was set, so notifyDataSetChanged makes them
        // rebind with the lists and selections.
        videoAdapter.items = videoQualities;
        videoAdapter.folders = this.selectedVideoQuality;
        videoAdapter.notifyDataSetChanged();

        frameAdapter.items = frameQualities;
        frameAdapter.folders = this.selectedFrameQuality;
        frameAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.attr.iv_confirm){
            // result is normally set in onViewCreated; this covers a confirm that happens without
            // it.
            if (result == null) {
                result = new ConvertOption();
            }
            // Only a non-null selection overwrites a field, leaving the rest of result as it was.
            if (selectedVideoQuality != null) {
                result.resolution = selectedVideoQuality.resolution;
            }
            if (selectedFrameQuality != null) {
                result.frameRate = selectedFrameQuality.frameRate;
            }
            LogUtils.d("DialogMergeQuality", "传递的分辨率 mResultFormate " + NumberPadUtils.resolutionValue(result.resolution));
            ((BaseActivity)this.activity).onResult(result);
        }
        // Every click dismisses; close leaves result and the activity unchanged.
        dismissAllowingStateLoss();
    }
}
