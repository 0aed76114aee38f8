/*
 * Shows a radio list of compression quality options with an estimated output size for each, and
 * reports the chosen option to the hosting BaseActivity. Its inputs are not passed as arguments.
 * They are read from ObjectCache under the keys qualityList, defaultIndex, selectIndex and params,
 * so they must be stored there before the view is created. Checking a button calls onResult with
 * the matching CompressOption and closes the dialog.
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

import java.util.List;

import option.CompressOption;
import media.video.to.mp3.convert.R;

public class QualitySelectDialog extends ButtonDialog implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup radioGroup;
    public List qualityList;
    public long[] params;
    public int selectIndex;
    public int defaultIndex;
    public LinearLayout sizeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(activity).inflate(R.layout.select_quality_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // qualityList needs a CompressOption for every radio button and every size label, because
        // both loops index it by child position.
        qualityList = (List) ObjectCache.get("qualityList", true);
        defaultIndex = (int) ObjectCache.get("defaultIndex", true);
        selectIndex = (int) ObjectCache.get("selectIndex", true);
        params = (long[]) ObjectCache.get("params", true);
        radioGroup = view.findViewById(R.attr.quality_group);
        sizeGroup = view.findViewById(R.attr.size_group);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            CompressOption compressOption = (CompressOption) qualityList.get(i);
            radioButton.setText(NumberPadUtils.getQualityName(compressOption.quality));
            // Options below defaultIndex stay visible but cannot be picked.
            radioButton.setEnabled(i >= defaultIndex);
            if (i == selectIndex)
                radioButton.setChecked(true);
        }
        // params is read by position as input bitrate, bytes per second, input audio bits per
        // second and output audio bitrate, so it needs at least four entries.
        long inputBitrate = params[0];
        long bytesPerSecond = params[1];
        long inputAudioBitsPerSecond = params[2];
        long outputAudioBitrate = params[3];
        for (int i = 0; i < sizeGroup.getChildCount(); i++) {
            TextView textView = (TextView) sizeGroup.getChildAt(i);
            // Each row's bitrate is the quality ratio times inputBitrate, truncated to long. For
            // example, a ratio of 0.5 on 2000000 gives 1000000 before the size estimate.
            long resultSize = com.bumptech.glide.d_2.d((long) (NumberPadUtils.getQualityRatio(((CompressOption) qualityList.get(i)).quality) * inputBitrate), bytesPerSecond, inputAudioBitsPerSecond, outputAudioBitrate);
            textView.setText(LibFfmpegUtils.formatFileSize(resultSize));
        }
        // The listener is attached only after the preselection above, so checking selectIndex
        // neither reports a result nor closes the dialog.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps the checked id back to its child position, which is also its index in qualityList.
        int i2 = radioGroup.indexOfChild(radioGroup.findViewById(i));
        ((BaseActivity) activity).onResult(qualityList.get(i2));
        dismissAllowingStateLoss();
    }
}
