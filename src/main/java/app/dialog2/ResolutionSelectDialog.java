/*
 * Shows a radio list of target resolutions with an estimated output size for each selectable row,
 * and reports the chosen CompressOption to the hosting BaseActivity. Inputs come from ObjectCache
 * under format, defaultIndex, selectIndex and params, and they must be stored before the view is
 * created. Checking a button calls onResult with the option at the same position and closes the
 * dialog.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.ButtonDialog;
import app.dispatch.NumberPadUtils;
import app.util.ObjectCache;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libUtil.LibFfmpegUtils;

import java.util.ArrayList;
import java.util.List;

import option.CompressOption;
import media.video.to.mp3.convert.R;

public class ResolutionSelectDialog extends ButtonDialog implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup radioGroup;
    public List formatList = new ArrayList();
    public long[] params;
    public int selectIndex;
    public int defaultIndex;
    public LinearLayout sizeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_resoultion_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // formatList needs a CompressOption for every radio button and every size label, because
        // both loops index it by child position.
        formatList = (List) ObjectCache.get("format", true);
        defaultIndex = (int) ObjectCache.get("defaultIndex", true);
        selectIndex = (int) ObjectCache.get("selectIndex", true);
        params = (long[]) ObjectCache.get("params", true);

        radioGroup = view.findViewById(R.attr.ratio_group);
        sizeGroup = view.findViewById(R.attr.size_group);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            CompressOption compressOption = (CompressOption) formatList.get(i);
            radioButton.setText(NumberPadUtils.getResolutionName(compressOption.resolution));
            // Resolutions below defaultIndex stay visible but cannot be picked.
            radioButton.setEnabled(i >= defaultIndex);
            if (i == selectIndex)
                radioButton.setChecked(true);
        }
        // params is read by position as origin width, origin height and origin AR, so it needs at
        // least three entries.
        long originWidth = params[0];
        long originHeight = params[1];
        long originAR = params[2];
        for (int i = 0; i < sizeGroup.getChildCount(); i++) {
            // Rows below defaultIndex are skipped and keep their label text from the layout. For
            // example, with defaultIndex 2 only rows 2 onward get an estimate.
            if (i >= defaultIndex) {
                TextView textView = (TextView) sizeGroup.getChildAt(i);
                // The estimate uses the source width and height, the target height for this row's
                // resolution, and the origin AR value.
                long size = com.bumptech.glide.d_2.d(originWidth, originHeight, NumberPadUtils.getResolutionHeight(((CompressOption) formatList.get(i)).resolution), originAR);
                textView.setText(LibFfmpegUtils.formatFileSize(size));
            }
        }
        // The listener is attached only after the preselection above, so checking selectIndex
        // neither reports a result nor closes the dialog.
        radioGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked id back to its child position, which is also its index in formatList.
        int index = group.indexOfChild(group.findViewById(checkedId));
        ((BaseActivity) activity).onResult(formatList.get(index));
        dismissAllowingStateLoss();
    }
}
