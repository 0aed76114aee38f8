/*
 * Lets the user set fade-in and fade-out lengths for a VtaEntity passed in the arguments under
 * "data", each from 0 to 10 seconds in 0.1 s steps. The two seek bars and their minus and plus
 * buttons all end up in onProgressChanged. That method keeps the working fadeIn and fadeOut
 * fields, the labels and the button states in step, and sends every change to PlayerBridge for
 * preview. The entity is only written on OK, which then posts a QualityChangedEvent; cancel sends
 * the entity's stored values back to PlayerBridge instead.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.convert.ui.QualityChangedEvent;
import app.event.EventDispatcher;
import app.util.AppUtils;
import app.playback.PlayerBridge;

import com.prisario.videoconvert.entity.VtaEntity;

import media.video.to.mp3.convert.R;

public class FadeSettingDialog2 extends DimmedDialogBase
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Holds the fades the dialog started from until OK copies the working values into it.
     */
    public VtaEntity entity;
    /**
     * Working fade length in seconds, like fadeOut below; every progress update rewrites it before
     * OK.
     */
    public float fadeIn;
    public float fadeOut;
    public SeekBar fadeInSeekBar;
    public TextView fadeInTv;
    public SeekBar fadeOutSeekBar;
    public TextView fadeOutTv;
    public ImageView fadeInSub;
    public ImageView fadeInAdd;
    public ImageView fadeOutSub;
    public ImageView fadeOutAdd;

    /**
     * Returns false, as does isCancelable below, so the dialog opts out of dismissal by an outside
     * touch and by cancel and is closed by its buttons.
     */
    @Override
    public final boolean isOutsideTouchDismissible() {
        return false;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            entity = bundle.getParcelable("data");
            fadeIn = entity.fadeIn;
            fadeOut = entity.fadeOut;
        }
        View view = inflater.inflate(R.layout.dialog_video_fade_setting, container, false);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);

        fadeInTv = view.findViewById(R.attr.fade_in);
        fadeOutTv = view.findViewById(R.attr.fade_out);
        fadeInTv.setText(fadeIn + "s");
        fadeOutTv.setText(fadeOut + "s");

        fadeInSeekBar = view.findViewById(R.attr.fade_in_seekbar);
        // A max of 100 in tenths of a second gives the 0–10 s range; the progress set below is the
        // fade times 10, so 2.5 s becomes 25.
        fadeInSeekBar.setMax(100);
        fadeOutSeekBar = view.findViewById(R.attr.fade_out_seekbar);
        fadeOutSeekBar.setMax(100);
        fadeInSeekBar.setOnSeekBarChangeListener(this);
        fadeOutSeekBar.setOnSeekBarChangeListener(this);

        fadeInSub = view.findViewById(R.attr.fade_in_sub_iv);
        fadeInAdd = view.findViewById(R.attr.fade_in_add_iv);
        fadeOutSub = view.findViewById(R.attr.fade_out_sub_iv);
        fadeOutAdd = view.findViewById(R.attr.fade_out_add_iv);
        fadeInSub.setOnClickListener(this);
        fadeInAdd.setOnClickListener(this);
        fadeOutSub.setOnClickListener(this);
        fadeOutAdd.setOnClickListener(this);

        ColorStateList colorStateList = AppUtils.createTextColorStateList(Color.WHITE, 0x80FFFFFF);
        ImageViewCompat.setImageTintList(fadeInSub, colorStateList);
        ImageViewCompat.setImageTintList(fadeInAdd, colorStateList);
        ImageViewCompat.setImageTintList(fadeOutSub, colorStateList);
        ImageViewCompat.setImageTintList(fadeOutAdd, colorStateList);

        // These calls fire onProgressChanged, which rewrites fadeIn and fadeOut from whole tenths,
        // so a stored 1.25 s gives progress 12 and becomes 1.2 s.
        fadeInSeekBar.setProgress((int) (fadeIn * 10));
        fadeOutSeekBar.setProgress((int) (fadeOut * 10));
        // When the bar is already at 0, setProgress(0) reports no change, so the listener is
        // called by hand to set the minus and plus button states for a zero fade.
        if (fadeIn == 0f) {
            onProgressChanged(fadeInSeekBar, 0, false);
        }
        if (fadeOut == 0f) {
            onProgressChanged(fadeOutSeekBar, 0, false);
        }
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View findViewById = view.findViewById(R.attr.fade_layout);
        view.setOnTouchListener(new SpinnerPopup(this, findViewById, 2));
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            // Cancel leaves the entity untouched and sends its original fades back to
            // PlayerBridge, undoing the preview set while dragging.
            case R.attr.dialog_button_cancel:
                dismissAllowingStateLoss();
                PlayerBridge.getInstance().setClipRange(entity.fadeIn, entity.fadeOut);
                break;
            case R.attr.dialog_button_ok:
                // OK commits the working fades into the entity and announces it with a
                // QualityChangedEvent before closing.
                entity.fadeIn = fadeIn;
                entity.fadeOut = fadeOut;
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                QualityChangedEvent event = new QualityChangedEvent();
                event.entity = entity;
                dispatcher.post(event);
                dismissAllowingStateLoss();
                break;

            case R.attr.fade_in_add_iv:
                // Plus and minus step one tenth of a second and stop at the ends; the resulting
                // setProgress goes through onProgressChanged the same way a drag does.
                if (fadeInSeekBar.getProgress() < fadeInSeekBar.getMax()) {
                    fadeInSeekBar.setProgress(fadeInSeekBar.getProgress() + 1);
                }
                break;

            case R.attr.fade_in_sub_iv:
                if (fadeInSeekBar.getProgress() > 0) {
                    fadeInSeekBar.setProgress(fadeInSeekBar.getProgress() - 1);
                }
                break;

            case R.attr.fade_out_add_iv:
                if (fadeOutSeekBar.getProgress() < fadeOutSeekBar.getMax()) {
                    fadeOutSeekBar.setProgress(fadeOutSeekBar.getProgress() + 1);
                }
                break;

            case R.attr.fade_out_sub_iv:
                if (fadeOutSeekBar.getProgress() > 0) {
                    fadeOutSeekBar.setProgress(fadeOutSeekBar.getProgress() - 1);
                }
                break;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 37 gives 3.7 s. The plus button is disabled at the max and minus at 0, and
        // PlayerBridge gets both current fades on each change so the preview follows.
        if (seekBar == fadeInSeekBar) {
            fadeIn = progress / 10F;
            fadeInTv.setText(fadeIn + "s");
            fadeInAdd.setEnabled(progress != seekBar.getMax());
            fadeInSub.setEnabled(progress != 0);
            PlayerBridge.getInstance().setClipRange(fadeIn, fadeOut);
        } else if (seekBar == fadeOutSeekBar) {
            fadeOut = progress / 10F;
            fadeOutTv.setText(fadeOut + "s");
            fadeOutAdd.setEnabled(progress != seekBar.getMax());
            fadeOutSub.setEnabled(progress != 0);
            PlayerBridge.getInstance().setClipRange(fadeIn, fadeOut);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
