/*
 * Lets the user choose the sample rate and channel layout for the VtaEntity passed as "data".
 * Clicks on the two selectors edit a copy, selectedEntity, so closing leaves the passed entity as
 * it was; confirm posts the copy in a QualityChangedEvent. For the "amr" output format both
 * choices are narrowed: the rate list holds only 8000 Hz and the channels come from monoLabels.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.audio.util.AudioFormatUtil;
import app.convert.ui.QualityChangedEvent;
import app.event.EventDispatcher;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.view.ParamSelectView;

import media.video.to.mp3.convert.R;

public class VtaQualityDialog extends DimmedDialogBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    public VtaEntity originalEntity;
    public ParamSelectView frequencySelect;
    public ParamSelectView channelSelect;
    public VtaEntity selectedEntity;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_vta_quality, null, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        originalEntity = getArguments().getParcelable("data");
        // Edits go to this copy until confirm.
        selectedEntity = VtaEntity.copyOf(originalEntity);
        frequencySelect = view.findViewById(R.attr.frequency_select_view);
        frequencySelect.activity = (BaseActivity) activity;
        frequencySelect.setInDialog(true);
        // The shown labels and the rate values are separate arrays chosen by format; a position in
        // one is taken as the same position in the other.
        String[] frequencyText = "amr".equals(originalEntity.outputFormat)
                ? AudioFormatUtil.emptyList : AudioFormatUtil.emptyLabels;
        // AMR only supports 8000 Hz
        int[] frequency;
        if (originalEntity.outputFormat.equals("amr")) {
            frequency = new int[]{8000};
        } else {
            frequency = AudioFormatUtil.sampleRates;
        }

        // An unmatched rate leaves the first entry selected.
        int selectIndex = 0;
        for (int i = 0; i < frequency.length; i++) {
            if (frequency[i] == originalEntity.frequency) {
                selectIndex = i;
                break;
            }
        }
        frequencySelect.selectItem(selectIndex, frequencyText);
        frequencySelect.setOnItemClickListener(this);

        channelSelect = view.findViewById(R.attr.channel_select_view);
        channelSelect.activity = (BaseActivity) activity;
        channelSelect.setInDialog(true);

        String[] channelText = "amr".equals(originalEntity.outputFormat)
                ? AudioFormatUtil.monoLabels : AudioFormatUtil.channelLabels;
        String[] channelArr = "amr".equals(originalEntity.outputFormat)
                ? AudioFormatUtil.monoLabels : AudioFormatUtil.channelLabels;
        // An unmatched channel leaves index 1 selected, not 0.
        int channerIndex = 1;
        for (int i = 0; i < channelArr.length; i++) {
            if (TextUtils.equals(channelArr[i], originalEntity.channel)) {
                channerIndex = i;
                break;
            }
        }
        channelSelect.selectItem(channerIndex, channelText);
        channelSelect.setOnItemClickListener(this);
        view.findViewById(R.attr.close).setOnClickListener(this);
        view.findViewById(R.attr.comfirm).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.attr.close:
                dismissAllowingStateLoss();
                break;
            case R.attr.comfirm:
                // Confirm points the field at the edited copy and posts it; the entity read from
                // the arguments is not itself changed here.
                originalEntity = selectedEntity;
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                QualityChangedEvent event = new QualityChangedEvent();
                event.entity = originalEntity;
                dispatcher.post(event);
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked view's id tells which selector fired. For amr the rate is always 8000,
        // whatever the position.
        if (view.getId() == R.attr.frequency_select_view) {
            int[] frequency;
            if (originalEntity.outputFormat.equals("amr")) {
                frequency = new int[]{8000};
            } else {
                frequency = AudioFormatUtil.sampleRates;
            }
            selectedEntity.frequency = "amr".equals(originalEntity.outputFormat) ? frequency[0] : frequency[position];
        } else if (view.getId() == R.attr.channel_select_view) {
            // The channel is the label at the clicked position, taken from the same array the
            // selector shows.
            selectedEntity.channel = ("amr".equals(originalEntity.outputFormat)
                    ? AudioFormatUtil.monoLabels : AudioFormatUtil.channelLabels)[position];
        }
    }
}
