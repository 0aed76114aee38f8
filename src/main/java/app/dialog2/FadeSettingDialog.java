/*
 * Lets the user pick fade-in and fade-out lengths from 0 to 10 seconds in steps of 0.1 s, then
 * applies them to the hosting trim, merge or mix screen. Each length is a float field mirrored by
 * a seek bar with progress 0 to 100 and a text label. onProgressChanged is the one place that
 * turns progress into seconds, so dragging, the add and sub icons and the initial setup all pass
 * through it. OK copies both values to the activity and to its player in milliseconds; cancel and
 * touches outside the panel only close the dialog.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.audio.DualPlayer;
import app.audio.MixController;
import app.common.MediaPlayerController;
import app.common.ThemeColorDialog;
import app.util.AppUtils;
import com.prisario.base.activity.BActivity;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioMixActivity;
import com.prisario.videoconvert.activity.AudioTrimActivity;

import media.video.to.mp3.convert.R;

public class FadeSettingDialog extends ThemeColorDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Seconds; after any progress change each holds progress / 10, so progress 37 gives 3.7.
     */
    public float fadeInValue, fadeOutValue;
    public TextView fadeInText, fadeOutText;
    public SeekBar fadeInSeekBar, fadeOutSeekBar;
    public ImageView fadeInSubIcon, fadeInAddIcon, fadeOutSubIcon, fadeOutAddIcon;

    public static FadeSettingDialog newInstance(float fadeIn, float fadeOut, float volume) {
        FadeSettingDialog dialog = new FadeSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("fadeIn", fadeIn);
        bundle.putFloat("fadeOut", fadeOut);
        bundle.putFloat("volume", volume);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both fades stay at their default 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fadeInValue = bundle.getFloat("fadeIn");
            fadeOutValue = bundle.getFloat("fadeOut");
        }
        // Labels and icons must be looked up before the setProgress calls below, because
        // setProgress calls onProgressChanged, which writes to the labels and toggles the icons.
        View view = inflater.inflate(R.layout.dialog_fade_setting, container, false);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        fadeInText = view.findViewById(R.attr.fade_in);
        fadeOutText = view.findViewById(R.attr.fade_out);
        fadeInText.setText(fadeInValue + "s");
        fadeOutText.setText(fadeOutValue + "s");
        fadeInSeekBar = view.findViewById(R.attr.fade_in_seekbar);
        fadeOutSeekBar = view.findViewById(R.attr.fade_out_seekbar);
        // A maximum of 100 tenths caps each fade at 10.0 s.
        fadeInSeekBar.setMax(100);
        fadeOutSeekBar.setMax(100);
        fadeInSeekBar.setOnSeekBarChangeListener(this);
        fadeOutSeekBar.setOnSeekBarChangeListener(this);
        fadeInSubIcon = view.findViewById(R.attr.fade_in_sub_iv);
        fadeInAddIcon = view.findViewById(R.attr.fade_in_add_iv);
        fadeOutSubIcon = view.findViewById(R.attr.fade_out_sub_iv);
        fadeOutAddIcon = view.findViewById(R.attr.fade_out_add_iv);
        fadeInSubIcon.setOnClickListener(this);
        fadeInAddIcon.setOnClickListener(this);
        fadeOutSubIcon.setOnClickListener(this);
        fadeOutAddIcon.setOnClickListener(this);
        ImageViewCompat.setImageTintList(fadeInSubIcon,AppUtils.createTextColorStateList(-1,-2130706433));
        ImageViewCompat.setImageTintList(fadeInAddIcon,AppUtils.createTextColorStateList(-1,-2130706433));
        ImageViewCompat.setImageTintList(fadeOutSubIcon,AppUtils.createTextColorStateList(-1,-2130706433));
        ImageViewCompat.setImageTintList(fadeOutAddIcon,AppUtils.createTextColorStateList(-1,-2130706433));

        // Seconds become tenths by truncation: 2.5 s gives 25. A value between steps is rounded
        // down and then rewritten by onProgressChanged, so 2.57 s becomes 2.5 s.
        fadeInSeekBar.setProgress((int) (fadeInValue * 10));
        fadeOutSeekBar.setProgress((int) (fadeOutValue * 10));
        // A seek bar already at 0 does not notify its listener when set to 0, so the call is made
        // by hand to set the label and disable the sub icon for a zero fade.
        if (fadeInValue==0){
            onProgressChanged(fadeInSeekBar, 0, false);
        }
        if (fadeOutValue==0){
            onProgressChanged(fadeOutSeekBar, 0, false);
        }
        return view;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Kind 0 makes the dismisser close this dialog when a touch on the root view lands outside
        // fade_layout.
        v.setOnTouchListener(new OutsideTouchDismisser(this, v.findViewById(R.attr.fade_layout), 0));
    }

    @Override
    public final void onClick(View v) {
        // Both buttons dismiss first; OK then writes the values while the dialog is closing, and
        // cancel leaves the activity untouched.
        switch (v.getId()) {
            case R.attr.dialog_button_cancel:
                dismissAllowingStateLoss();
                return;
            case R.attr.dialog_button_ok:
                dismissAllowingStateLoss();
                BActivity activity = this.activity;
                // The activity gets the seconds and its player gets whole milliseconds, so 1.5 s
                // becomes 1500; a host of any other type gets nothing.
                if (activity instanceof AudioTrimActivity) {
                    AudioTrimActivity trimActivity = (AudioTrimActivity) activity;
                    float f = this.fadeInValue;
                    float f2 = this.fadeOutValue;
                    trimActivity.fadeIn = f;
                    trimActivity.fadeOut = f2;
                    MediaPlayerController mediaPlayerController = trimActivity.playbackController;
                    mediaPlayerController.durationMs = (int) (trimActivity.fadeIn * 1000.0d);
                    mediaPlayerController.bufferedPercent = (int) (trimActivity.fadeOut * 1000.0d);
                    return;
                } else if (activity instanceof AudioMergeActivity) {
                    AudioMergeActivity mergeActivity = (AudioMergeActivity) activity;
                    float f3 = this.fadeInValue;
                    float f4 = this.fadeOutValue;
                    mergeActivity.fadeIn = f3;
                    mergeActivity.fadeOut = f4;
                    MixController mixController = mergeActivity.mergePlayer;
                    mixController.pendingOffset = (int) (mergeActivity.fadeIn * 1000.0f);
                    mixController.mixCount = (int) (mergeActivity.fadeOut * 1000.0f);
                    return;
                } else if (activity instanceof AudioMixActivity) {
                    AudioMixActivity mixActivity = (AudioMixActivity) activity;
                    float f5 = this.fadeInValue;
                    float f6 = this.fadeOutValue;
                    mixActivity.fadeIn = f5;
                    mixActivity.fadeOut = f6;
                    DualPlayer dualPlayer = mixActivity.mixer;
                    // The mix player also takes both fades in milliseconds.
                    dualPlayer.fadeIn = (int) (mixActivity.fadeIn * 1000.0f);
                    dualPlayer.fadeOut = (int) (mixActivity.fadeOut * 1000.0f);
                    return;
                } else {
                    return;
                }
            // Each icon moves its bar by one 0.1 s step and stops at the bounds; setProgress then
            // updates the value, label and icons through onProgressChanged.
            case R.attr.fade_in_add_iv:
                if (fadeInSeekBar.getProgress() < fadeInSeekBar.getMax()){
                    fadeInSeekBar.setProgress(fadeInSeekBar.getProgress()+1);
                }
                return;
            case R.attr.fade_in_sub_iv:
                if (fadeInSeekBar.getProgress() > 0){
                    fadeInSeekBar.setProgress(fadeInSeekBar.getProgress()-1);
                }
                return;
            case R.attr.fade_out_add_iv:
                if (fadeOutSeekBar.getProgress() < fadeOutSeekBar.getMax()){
                    fadeOutSeekBar.setProgress(fadeOutSeekBar.getProgress()+1);
                }
                return;
            case R.attr.fade_out_sub_iv:
                if (fadeOutSeekBar.getProgress() > 0){
                    fadeOutSeekBar.setProgress(fadeOutSeekBar.getProgress()-1);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar's identity picks which fade to update, and any other bar is ignored. The add
        // icon is disabled at the maximum and the sub icon at 0.
        if (seekBar == fadeInSeekBar) {
            fadeInValue = progress / 10f;
            fadeInText.setText(fadeInValue + "s");
            fadeInAddIcon.setEnabled(progress != seekBar.getMax());
            fadeInSubIcon.setEnabled(progress != 0);
        } else if (seekBar == fadeOutSeekBar) {
            fadeOutValue = progress / 10f;
            fadeOutText.setText(fadeOutValue + "s");
            fadeOutAddIcon.setEnabled(progress != seekBar.getMax());
            fadeOutSubIcon.setEnabled(progress != 0);
        }
    }

    /**
     * Nothing is needed when a drag starts or stops, because every change already arrives through
     * onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
