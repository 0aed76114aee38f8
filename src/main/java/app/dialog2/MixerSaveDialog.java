/*
 * Collects an output file name, audio format and bitrate for the current mix, and on confirm hands
 * the mix to a rendering screen. onCreateView fills the name field with a timestamped default and
 * builds two ParamSelectView pickers, one from the format array and one from the quality list.
 * onItemClick writes each pick into selectedFormat or selectedQuality, and onClick reads those
 * fields later. The quality picker is hidden whenever WAV or FLAC is chosen. Confirming checks the
 * name, refuses a file that already exists in the mix directory, pauses the mixer and starts
 * AudioRenderActivity with the collected audio list.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.constraintlayout.widget.Group;

import app.audio.MixerManager;
import codec.AudioBitrate;
import codec.AudioFormat;
import app.common.ButtonDialog;
import app.audio.util.MediaUtils;
import app.dialog.TouchDismissListener;
import app.util.AppUtils;
import app.util.TimeFormatUtils;

import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.ParamSelectView;

import java.io.File;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

/**
 * 创作保存对话框
 */
public class MixerSaveDialog extends ButtonDialog implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Holds the base file name without an extension; the extension comes from selectedFormat when
     * the target file is built.
     */
    public EditText nameEditText;
    public AudioFormat[] formats;
    public String[] formatNames;
    /**
     * ItemKey entries in the same order as qualityNames, so one picker position indexes both.
     */
    public ArrayList qualityList;
    public String[] qualityNames;
    public Group qualityGroup;
    /**
     * This field keeps its value when the view is rebuilt on the same instance, unlike
     * selectedQuality, which onCreateView resets to the first quality entry.
     */
    public AudioFormat selectedFormat = AudioFormat.MP3;
    public ItemKey selectedQuality;

    @Override
    public int getSoftInputMode() {
        return 18;
    }

    /**
     * Applies the shared dialog styling to a picker, sends its item clicks to this dialog's
     * onItemClick, and preselects the entry at position among params.
     */
    private void initParamSelectView(ParamSelectView paramSelectView, String[] params, int position) {
        paramSelectView.activity = (BaseActivity) activity;
        paramSelectView.setOnItemClickListener(MixerSaveDialog.this);
        paramSelectView.setRadius(4);
        paramSelectView.setTextSize(14);
        paramSelectView.setInDialog(true);
        paramSelectView.setTextAllCaps(false);
        paramSelectView.selectItem(position, params);
        paramSelectView.setOnTouchListener(new TouchDismissListener(this, 2));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.attr.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.attr.dialog_button_ok) {
            // An empty or missing name stops here with a toast and leaves the dialog open.
            String name = AppUtils.getTextOrNull(nameEditText, false);
            if (TextUtils.isEmpty(name)) {
                AppUtils.showShortToast(activity, R.string.filename_null);
                return;
            }
            // The path uses the current format's extension, so a base name is refused only when a
            // file of that format already exists in the mix directory.
            File file = new File(MediaUtils.getAudioMixDir(), name + selectedFormat.extension);
            if (file.exists()) {
                AppUtils.showShortToast(activity, R.string.file_exists);
                return;
            }
            // The dialog closes before the mixer checks run, so the empty-mix toast appears after
            // the dialog is gone.
            dismissAllowingStateLoss();
            if (activity instanceof AudioMixerActivity) {
                // Falls back to AudioBitrate.B_128 when no quality entry has been picked.
                AudioBitrate bitrate = selectedQuality != null ? selectedQuality.item : AudioBitrate.B_128;
                AudioMixerActivity mixerActivity = (AudioMixerActivity) activity;
                // Only a non-empty mix is rendered, and the list is copied into a new ArrayList
                // before it goes into the intent extras.
                ArrayList audioList = MixerManager.getInstance().collectAudios();
                if (audioList.isEmpty()) {
                    AppUtils.showShortToast(mixerActivity, R.string.add_audio_tips);
                } else {
                    MixerManager.getInstance().pause();
                    int formatType = selectedFormat != null ? selectedFormat.type : AudioFormat.WAV.type;
                    int bitrateValue = bitrate != null ? bitrate.value : 192000;
                    ArrayList mixerList = new ArrayList<>(audioList);
                    Intent intent = new Intent(mixerActivity, AudioRenderActivity.class);
                    // The intent carries a type code of 1000, the audio list, the base name
                    // without extension, the format's type value and the bitrate value.
                    intent.putExtra("type", 1000);
                    intent.putExtra("mixerAudioList", mixerList);
                    intent.putExtra("fileName", name);
                    intent.putExtra("formatType", formatType);
                    intent.putExtra("bitrate", bitrateValue);
                    mixerActivity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default name is "Audio Mixer_" plus the current time in the pattern
        // yyyy-MM-dd-HH-mm-ss, so it changes every second.
        String defaultName = "Audio Mixer_" + TimeFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        View view = inflater.inflate(R.layout.dialog_mixer_save, container, false);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        nameEditText = view.findViewById(R.attr.title_edittext);
        nameEditText.setText(defaultName);
        AppUtils.setInputFilter(nameEditText);

        // 初始化格式列表
        formats = new AudioFormat[]{
                AudioFormat.WAV,
                AudioFormat.MP3,
                AudioFormat.AAC,
                AudioFormat.M4A,
                AudioFormat.FLAC
        };
        // Display names are built in the order of formats, so a picker position maps straight back
        // into formats in onItemClick.
        formatNames = new String[formats.length];
        for (int i = 0; i < formats.length; i++) {
            formatNames[i] = formats[i].displayName;
        }
        ParamSelectView formatSelectView = view.findViewById(R.attr.format_select_view);
        String[] formatValues = formatNames;
        // With the default MP3 selection the search stops at index 1; the fallback 0 is used only
        // when no display name matches.
        String formatValue = selectedFormat.displayName;
        int formatPosition = 0; // WAV
        for (int i = 0; i < formatValues.length; i++) {
            if (formatValues[i].equals(formatValue)) {
                formatPosition = i;
                break;
            }
        }
        initParamSelectView(formatSelectView, formatValues, formatPosition);

        // 初始化质量列表
        qualityList = new ArrayList();
        qualityList.add(new ItemKey(getString(R.string.quality_standard), AudioBitrate.B_128));
        qualityList.add(new ItemKey(getString(R.string.quality_medium), AudioBitrate.B_192));
        qualityList.add(new ItemKey(getString(R.string.quality_high), AudioBitrate.B_320));
        // Quality always restarts at the first entry (standard, B_128), so the search below always
        // ends at position 0.
        selectedQuality = (ItemKey) qualityList.get(0);
        qualityNames = new String[qualityList.size()];
        for (int i = 0; i < qualityList.size(); i++) {
            qualityNames[i] = ((ItemKey) qualityList.get(i)).label;
        }
        qualityGroup = view.findViewById(R.attr.quality_group);
        ParamSelectView qualitySelectView = view.findViewById(R.attr.quality_select_view);
        String[] qualityValues = qualityNames;
        String qualityValue = selectedQuality.label;
        int qualityPosition = 0; // 标准
        for (int i = 0; i < qualityValues.length; i++) {
            if (qualityValues[i].equals(qualityValue)) {
                qualityPosition = i;
                break;
            }
        }
        initParamSelectView(qualitySelectView, qualityValues, qualityPosition);
        // Visibility follows the preselected format, using the same rule that onItemClick applies
        // to later picks.
        if (selectedFormat == AudioFormat.WAV || selectedFormat == AudioFormat.FLAC) {
            qualityGroup.setVisibility(View.GONE);
        } else {
            qualityGroup.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard opened for the name field, however the dialog was closed.
        AppUtils.hideKeyboard(nameEditText, activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both pickers share this listener. The branch is chosen by the id of the view argument,
        // and position indexes formats or qualityList, which line up with the names each picker
        // was given.
        if (view.getId() == R.attr.format_select_view) {
            selectedFormat = formats[position];
            // Choosing WAV or FLAC hides the bitrate choice but leaves selectedQuality unchanged,
            // and onClick still reads it on confirm.
            if (selectedFormat == AudioFormat.WAV || selectedFormat == AudioFormat.FLAC) {
                qualityGroup.setVisibility(View.GONE);
            } else {
                qualityGroup.setVisibility(View.VISIBLE);
            }
        }
        else if(view.getId() == R.attr.quality_select_view){
            selectedQuality = (ItemKey) qualityList.get(position);
        }
    }
}
