/*
 * Offers a choice of output format, resolution and frame rate, each shown as a four-column grid
 * backed by its own OptionAdapter. provideExtra fills the three option lists. onExtraUpdated picks
 * a default in each list, marks it in the adapter through its folders field, copies it into
 * selected and reports selected to the host BaseActivity. Later clicks in OptionViewHolder update
 * the same selected object and report it again.
 */
package app.audio2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.ArrayList;

import app.common.EventBusFragment;
import option.ConvertOption;
import app.dispatch.NumberPadUtils;
import text.FieldOrder;
import app.util.AppUtils;
import cyridor.OptionAdapter;

import media.video.to.mp3.convert.R;

public class ConvertInfoFragment extends EventBusFragment {
    public RecyclerView formatRecycler;
    public RecyclerView resolutionRecycler;
    public RecyclerView frameRecycler;
    public ArrayList formatList;
    public ArrayList resolutionList;
    public ArrayList frameList;
    public OptionAdapter formatAdapter;
    public OptionAdapter resolutionAdapter;
    public OptionAdapter frameAdapter;
    /**
     * The combined choice shared with OptionViewHolder, which changes one field per click.
     */
    public ConvertOption selected;
    /**
     * Name of the current format taken from the "formate" argument; a matching format is kept off
     * the default choice.
     */
    public String formate;

    /**
     * Rebuilds all three lists on each call and returns null, so the lists reach the adapters only
     * through these fields. The constructor's argument count sets the kind: one argument for a
     * format, two for a resolution and three for a frame rate. The format list holds 11 entries,
     * not in numeric order.
     */
    @Override
    public final Object provideExtra(Object obj) {
        formatList = new ArrayList();
        resolutionList = new ArrayList();
        frameList = new ArrayList();
        formatList.add(new ConvertOption(1));
        formatList.add(new ConvertOption(2));
        formatList.add(new ConvertOption(6));
        formatList.add(new ConvertOption(5));
        formatList.add(new ConvertOption(11));
        formatList.add(new ConvertOption(7));
        formatList.add(new ConvertOption(4));
        formatList.add(new ConvertOption(8));
        formatList.add(new ConvertOption(3));
        formatList.add(new ConvertOption(9));
        formatList.add(new ConvertOption(10));
        resolutionList.add(new ConvertOption(1, null));
        resolutionList.add(new ConvertOption(2, null));
        resolutionList.add(new ConvertOption(3, null));
        resolutionList.add(new ConvertOption(4, null));
        resolutionList.add(new ConvertOption(5, null));
        frameList.add(new ConvertOption(1, null, null));
        frameList.add(new ConvertOption(2, null, null));
        frameList.add(new ConvertOption(3, null, null));
        frameList.add(new ConvertOption(4, null, null));
        frameList.add(new ConvertOption(5, null, null));
        return null;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater layoutInflater) {
        // Requires arguments to be set; a missing bundle throws here.
        formate = getArguments().getString("formate");
        formatRecycler = rootView.findViewById(R.attr.formate_recycler);
        resolutionRecycler = rootView.findViewById(R.attr.resolution_recycler);
        frameRecycler = rootView.findViewById(R.attr.frame_recycler);
        formatAdapter = new OptionAdapter(this, 2);
        resolutionAdapter = new OptionAdapter(this, 2);
        frameAdapter = new OptionAdapter(this, 2);
        // Starts empty; its fields are filled in onExtraUpdated.
        selected = new ConvertOption();
        formatRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        formatRecycler.setAdapter(formatAdapter);
        rootView.setBackground(getResources().getDrawable(R.drawable.merge_bottom_bg));
        resolutionRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        resolutionRecycler.setAdapter(resolutionAdapter);
        frameRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        frameRecycler.setAdapter(frameAdapter);
        runOnBackground(null);
    }

    /**
     * Looks up formate case-insensitively among the names of the ids from
     * FieldOrder.getFormatIds(11). If a match equals the first entry's format, the second entry
     * becomes the default, and otherwise the first. Example: a formate naming the first entry's id
     * selects entry 1. An unmatched or empty formate selects entry 0.
     */
    @Override
    public final void onExtraUpdated(Object obj, Object newData) {
        ConvertOption convertOption;
        int selectedType = 0;
        ConvertOption fmtOption = null;
        ConvertOption convertOption2 = null;
        String str = formate;
        if (!(str == null || str.isEmpty())) {
            String lowerCase = str.toLowerCase();
            for (int i : FieldOrder.getFormatIds(11)) {
                if (NumberPadUtils.getFormatName(i).equalsIgnoreCase(lowerCase)) {
                    selectedType = i;
                    break;
                }
                // The reset on each failed comparison means only a break leaves a nonzero id.
                selectedType = 0;
            }
        }
        if (selectedType != 0 && !AppUtils.isCollectionEmpty(formatList)) {
            if (((ConvertOption) formatList.get(0)).format == selectedType) {
                fmtOption = (ConvertOption) formatList.get(1);
            } else {
                fmtOption = (ConvertOption) formatList.get(0);
            }
        }
        if (fmtOption == null && !AppUtils.isCollectionEmpty(formatList)) {
            convertOption = (ConvertOption) formatList.get(0);
        } else {
            convertOption = fmtOption;
        }
        formatAdapter.items = formatList;
        formatAdapter.folders = convertOption;
        formatAdapter.notifyDataSetChanged();
        // Resolution and frame rate always default to the first entry of their list, or null if
        // the list is empty.
        ConvertOption resolutionOption = null;
        if (!AppUtils.isCollectionEmpty(resolutionList)) {
            resolutionOption = (ConvertOption) resolutionList.get(0);
        }
        if (!AppUtils.isCollectionEmpty(frameList)) {
            convertOption2 = (ConvertOption) frameList.get(0);
        }
        OptionAdapter optionAdapter = resolutionAdapter;
        optionAdapter.items = resolutionList;
        optionAdapter.folders = resolutionOption;
        optionAdapter.notifyDataSetChanged();
        OptionAdapter optionAdapter2 = frameAdapter;
        optionAdapter2.items = frameList;
        optionAdapter2.folders = convertOption2;
        optionAdapter2.notifyDataSetChanged();
        // Copies only the defaults that exist, then sends the complete choice to the activity.
        if (convertOption != null) {
            selected.format = convertOption.format;
        }
        if (resolutionOption != null) {
            selected.resolution = resolutionOption.resolution;
        }
        if (convertOption2 != null) {
            selected.frameRate = convertOption2.frameRate;
        }
        ((BaseActivity) activity).onResult(selected);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragemnt_video_convert_info_layout;
    }

    @Override
    public final void onProgress(int i) {
    }
}
